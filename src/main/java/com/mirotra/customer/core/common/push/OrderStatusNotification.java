/*
 * Turns an order-status or refund push into a notification. The constructor parses the payload
 * into an order status event. buildNotification forwards that event to the in-app listeners,
 * chooses title, text and ticker by push type, and builds a tap action that opens the order above
 * the main screen's history page. The tag includes the order id, and the tap action's request code
 * is derived from that tag.
 */
package com.mirotra.customer.core.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.dto2.OrderStatusEvent;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Map;

public class OrderStatusNotification extends PushNotification {
    private static final String tagPrefix = "order_status_changed";

    private final OrderStatusEvent payload;
    /**
     * The PushType that created this object; only ORDER_STATUS_CHANGED and ORDER_REFUND choose
     * texts, and any other value leaves title, text and ticker null.
     */
    private final PushType status;

    public OrderStatusNotification(Map data, Context context, PushType status) {
        super(data, context);
        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        // Parsing happens in the constructor, so malformed JSON throws before any notification is
        // built.
        payload = JsonUtils.getGson().fromJson(payloadS, OrderStatusEvent.class);
        this.status = status;
    }

    @Override
    public NotificationCompat.Builder buildNotification() {
        Intent historyIntent = Navigation.createOrderIntent(context, payload.orderId, null, payload.orderNumber, true, false, null, false);

        // This intent sits beneath the order screen in the task stack and opens on the history
        // drawer item. Pressing back from the order therefore lands on history. CLEAR_TOP closes
        // activities above an existing MainActivity.
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("extra_show_profile", ScreenType.HISTORY.navDrawerId);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // The request code is the order's (its tag's hash): intents that differ only in extras
        // share a PendingIntent per request code, so with one code for all, every order's
        // notification opened the first order. Android 12 and later need an explicit mutability
        // flag, and older versions use one-shot.
        int requestCode = getTag().hashCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = TaskStackBuilder.create(context).addNextIntent(mainIntent).addNextIntent(historyIntent).getPendingIntent(requestCode, PendingIntent.FLAG_MUTABLE);
        else
            contentIntent = TaskStackBuilder.create(context).addNextIntent(mainIntent).addNextIntent(historyIntent).getPendingIntent(requestCode, PendingIntent.FLAG_ONE_SHOT);

        int color = context.getResources().getColor(R.color.push);

        String contentTitle = null;
        String contentText = null;
        String tickerText = null;

        // Status text is the status enum's name resource, or "" when the status is absent; reason
        // is the server text, or "" when null or empty. The message format takes status then
        // reason, while title and ticker take the order number.
        if (this.status == PushType.ORDER_STATUS_CHANGED) {
            String orderStatus = "";
            if (payload.status != null)
                orderStatus = context.getString(payload.status.getNameRes());
            String orderReason = "";
            if (!TextUtils.isEmpty(payload.reason))
                orderReason = payload.reason;
            contentText = String.format(context.getString(R.string.n_order_status_changed_message), orderStatus, orderReason);
            contentTitle = String.format(context.getString(R.string.n_order_status_changed_title), payload.orderNumber);
            tickerText = String.format(context.getString(R.string.n_order_status_changed_ticker), payload.orderNumber);
        } else if (this.status == PushType.ORDER_REFUND) {
            String orderStatus = "";
            if (payload.payStatus != null)
                orderStatus = context.getString(payload.payStatus.nameRes);
            String orderReason = "";
            if (!TextUtils.isEmpty(payload.reason))
                orderReason = payload.reason;
            contentText = String.format(context.getString(R.string.n_order_payment_status_changed_message), orderStatus, orderReason);
            contentTitle = String.format(context.getString(R.string.n_order_payment_status_changed_title), payload.orderNumber);
            tickerText = String.format(context.getString(R.string.n_order_payment_status_changed_ticker), payload.orderNumber);
        }
        // In-app listeners receive the event here, as a side effect of building, for either push
        // type.
        OrderStatusNotifier.getInstance().notifyOrderStatusChanged(payload);


        NotificationCompat.Builder builder;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Unlike the other pushes, the ticker has its own text rather than repeating the content.
        // BigTextStyle lets a long status message expand, and setShowWhen shows the time.
        builder = new NotificationCompat.Builder(context, "chid")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setSmallIcon(Application.getAppComponent().getPushIconRes())
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(soundUri)
                .setShowWhen(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent);

        return builder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getTag() {
        // One tag per order, which also feeds the request code; a null orderId gives the prefix
        // followed by "null".
        return tagPrefix + payload.orderId;
    }
}
