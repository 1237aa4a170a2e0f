/*
 * Handles the mobile-payment push. It parses the payload string into an order summary when
 * constructed. Building the notification opens the payment screen directly with the order id and
 * number, and returns null instead of a builder.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.dto2.OrderSummaryDto;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;

import java.util.Map;

public class MobilePaymentNotification extends PushNotification {
    private static final String tagPrefix = "mobile_payment";

    private final OrderSummaryDto payload;

    public MobilePaymentNotification(Map data, Context context) {
        super(data, context);
        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        // Parsing happens in the constructor, so malformed JSON makes construction throw rather
        // than buildNotification.
        payload = JsonUtils.getGson().fromJson(payloadS, OrderSummaryDto.class);
    }

    @Override
    public NotificationCompat.Builder buildNotification() {
        Intent notificationIntent = new Intent(context, MobilePaymentActivity.class);
        notificationIntent.putExtra("order_id", payload.orderId);
        notificationIntent.putExtra("order_number", payload.orderNumber);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity; the method then
        // returns null, so callers receive no builder for this push.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(notificationIntent);
        return null;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getTag() {
        return tagPrefix + payload.orderId;
    }
}
