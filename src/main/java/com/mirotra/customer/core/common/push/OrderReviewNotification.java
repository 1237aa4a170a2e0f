/*
 * Builds the order-review push. It reads the payload only at build time and tolerates malformed
 * JSON. It puts the order name into the text and sets a tap action that opens the review screen
 * for that order in editable mode.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.store.network.dtos.OrderReviewDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Map;

public class OrderReviewNotification extends PushNotification {
    private static final String tagPrefix = "order_review";

    public OrderReviewNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder buildNotification() {

        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        // A JsonSyntaxException is logged and leaves the DTO null. The checks below then fall back
        // to an empty order name and an empty order id, so a notification is still built.
        OrderReviewDto orderReviewDto = null;
        try {
            orderReviewDto = JsonUtils.getGson().fromJson(payloadS, OrderReviewDto.class);
        } catch (JsonSyntaxException err) {
            Logger.debug(payloadS);
            Logger.logException(err);
        }

        String contentTitle = AppUtils.getString(R.string.msg_order_review_title);
        String contentText = AppUtils.getFormattedString(R.string.msg_order_review_text,
                orderReviewDto != null && orderReviewDto.orderName != null ? orderReviewDto.orderName : "");


        Intent notificationIntent = new Intent(context, OrderReviewActivity.class);
        notificationIntent.putExtra("order_id", orderReviewDto != null && orderReviewDto.orderId != null ? orderReviewDto.orderId : "");
        notificationIntent.putExtra("is_editable", true);

        PendingIntent contentIntent;

        // Android 12 (API S) and later require an explicit mutability flag on every PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // request code, so the newest order id wins. Older versions add one-shot so the tap intent
        // can be used once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(context, AppConstants.ORDER_REVIEW_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            contentIntent = PendingIntent.getActivity(context, AppConstants.ORDER_REVIEW_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        int color = context.getResources().getColor(R.color.push);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once tapped. PRIORITY_MAX here sets the builder's
        // own priority, which is separate from the value getPriority returns.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getAppComponent().getPushIconRes())
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setTicker(contentText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(soundUri)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent);

        return b;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getTag() {
        // Every review push shares one fixed tag, unlike order-status pushes, whose tag includes
        // the order id.
        return tagPrefix;
    }
}
