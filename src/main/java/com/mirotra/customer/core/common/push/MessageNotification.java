/*
 * Builds a system notification from the JSON payload a push carries under payloadKey, and derives
 * a tag from the parsed message. buildNotification is the only place that sets the message field,
 * so getTag carries the message id only after a build. The tap intent targets MainActivity with
 * the messages screen's drawer id.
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

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.messages.network.dto.MessageDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Map;

/**
 * Serves the SYSTEM, PROMO and INFORMATIVE pushes: shows the message's subject and text and opens
 * the messages screen. The payload is parsed lazily, and bad JSON still builds a notification.
 */
public class MessageNotification extends PushNotification {
    private static final String tagPrefix = "message";

    /**
     * Set by buildNotification and read by getTag.
     */
    private MessageDto message;

    public MessageNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public NotificationCompat.Builder buildNotification() {
        String payloadS = (String) data.get(payloadKey);
        Logger.debug(payloadS);

        try {
            // Gson returns null for a null payload; on a syntax error the field keeps its previous
            // value, null on a first build, and the fallbacks below apply.
            message = JsonUtils.getGson().fromJson(payloadS, MessageDto.class);
        } catch (JsonSyntaxException err) {
            Logger.debug(payloadS);
            Logger.logException(err);
        }

        // Without a subject the title names the message kind; without a payload the text stays
        // empty.
        String contentTitle;
        // For example, a payload with an empty subject and a known type shows the type's name, and
        // one that failed to parse shows the unknown-type text.
        if (message != null && !TextUtils.isEmpty(message.subject)) {
            contentTitle = message.subject;
        } else if (message != null && message.type != null) {
            contentTitle = context.getString(message.type.nameRes);
        } else {
            contentTitle = context.getString(R.string.message_type_unknown);
        }
        String contentText = message != null && message.text != null ? message.text : "";

        Intent messageIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the task
        // and delivers the intent to it, so another copy is not stacked.
        messageIntent.putExtra("extra_show_profile", ScreenType.MESSAGES.navDrawerId);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 4 is shared by every message notification, and Android matches pending
        // intents by request code and intent but not extras, so they resolve to the same
        // PendingIntent.
        PendingIntent contentIntent;
        // Android 12 and later need a mutability flag, and older versions use one-shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(context, 4, messageIntent, PendingIntent.FLAG_MUTABLE);
        else
            contentIntent = PendingIntent.getActivity(context, 4, messageIntent, PendingIntent.FLAG_ONE_SHOT);

        int color = context.getResources().getColor(R.color.push);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8 and later the notification shows only if a channel with the id "chid"
        // exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chid")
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

        return builder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getTag() {
        // One tag per message, so separate messages stack; before the build it is the bare
        // prefix.
        return message != null && message.id != null ? tagPrefix + message.id : tagPrefix;
    }
}
