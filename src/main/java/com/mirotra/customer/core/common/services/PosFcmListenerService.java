/*
 * Handles Firebase Cloud Messaging callbacks. The type field of an incoming data message is mapped
 * to a PushType, which builds a PushNotification that is posted through the system
 * NotificationManager. Refreshed tokens are sent to the profile API only while a user is logged
 * in, and the outcome of that registration is only logged.
 */
package com.mirotra.customer.core.common.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.push.PushNotification;
import com.mirotra.customer.core.common.push.PushType;
import com.yumasoft.ypos.tashkent.customer.R;
import api.ApiResponse;

public class PosFcmListenerService extends FirebaseMessagingService {

    private static final String LOG_TAG = "PosFcmListenerService";

    public static final String CHANNEL_ID = "chid";

    private void showNotification(PushNotification notification) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later a notification needs a channel, so the channel is created before
        // every post; creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = notification.buildNotification();
        // PushNotification may produce no builder or no notification, and then nothing is posted.
        if (builder == null) return;

        Notification n = builder.build();
        if (n == null) return;

        // The tag and its hash code identify the notification, so a later push with the same tag
        // replaces the earlier one instead of stacking.
        notificationManager.notify(notification.getTag(), notification.getTag().hashCode(), n);
    }

    private static void logTokenRegistered(ApiResponse response) {
        Logger.debugWithTag(LOG_TAG, "push token register success");
    }

    private static void logTokenRegisterFailed(Throwable throwable) {
        Logger.debugWithTag(LOG_TAG, "push token register failed");
        Logger.logException(throwable);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String jsonType = remoteMessage.getData().get("type");
        // The type value is parsed as JSON into PushType; when the key is absent Gson returns
        // null, and the message goes to the error log below.
        final PushType type = JsonUtils.getGson().fromJson(jsonType, PushType.class);
        if (type != null) {
            showNotification(type.createNotificationBuilder(remoteMessage.getData(), this));
        } else{
            Logger.error("Received push with not supported type " + jsonType);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (AuthHelper.isLoggedIn()) {
            // Registration needs both a logged-in user and a non-empty token; the returned
            // subscription is not kept, so the request runs to completion and only logs its
            // result.
            if (!TextUtils.isEmpty(token)) {
                Application.getAppComponent().getProfileApi().setPushToken2(token)
                        .subscribe(PosFcmListenerService::logTokenRegistered,
                                PosFcmListenerService::logTokenRegisterFailed);
            } else {
                Logger.warnWithTag(LOG_TAG, "push token is empty on login");
            }
        } else {
            Logger.warnWithTag(LOG_TAG, "user is logged out on push token refresh");
        }
    }
}
