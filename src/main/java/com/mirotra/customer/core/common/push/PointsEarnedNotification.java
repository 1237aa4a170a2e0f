/*
 * Builds the loyalty-points push. It parses the payload into a purchase record only at build time,
 * shows the points earned as the text, and opens the main screen's history page when tapped. A
 * malformed payload still yields a notification, with empty text.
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
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.network.dto.PromoPurchase;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Map;

public class PointsEarnedNotification extends PushNotification {
    private static final String tagPrefix = "points_earned";

    public PointsEarnedNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder buildNotification() {
        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        // Only JsonSyntaxException is caught; on it promo stays null and the text below stays "".
        PromoPurchase promo = null;
        try {
            promo = JsonUtils.getGson().fromJson(payloadS, PromoPurchase.class);
        } catch (JsonSyntaxException err) {
            Logger.debug(payloadS);
            Logger.logException(err);
        }

        String points = "";
        if (promo != null) {
            // Text is formatted only when parsing produced an object; Gson returns null for a null
            // or empty payload string, which also leaves the text empty.
            points = String.format(AppUtils.getString(R.string.msg_points_earned_text), promo.pointsEarned);
        }

        // Same destination as the order-status tap's lower intent: MainActivity on the history
        // drawer item, with CLEAR_TOP closing activities above an existing MainActivity.
        Intent orderIntent = new Intent(context, MainActivity.class);
        orderIntent.putExtra("extra_show_profile", ScreenType.HISTORY.navDrawerId);
        orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // Request code 3, this notification's own. Android 12 and later need an explicit
        // mutability flag, and older versions use one-shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent under this code is
            // returned as it is; the extras here never vary, so that reuse shows the same screen.
            contentIntent = PendingIntent.getActivity(
                    context,
                    3,
                    orderIntent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(
                    context,
                    3,
                    orderIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        int color = context.getResources().getColor(R.color.push);
        String contentTitle = AppUtils.getString(R.string.msg_points_earned_title);
        String contentText = points;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // No BigTextStyle is set, so a long points text is shown collapsed; the ticker repeats the
        // content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chid")
                .setSmallIcon(Application.getAppComponent().getPushIconRes())
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(soundUri)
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
        // All points pushes share one fixed tag.
        return tagPrefix;
    }
}
