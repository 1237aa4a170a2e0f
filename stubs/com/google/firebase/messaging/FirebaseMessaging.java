// Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry serves here.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.UUID;

/**
 * Gives this install a messaging token, made here rather than by a server, and delivers
 * messages to the app's messaging service (the service the manifest declares for
 * com.google.firebase.MESSAGING_EVENT), which is started with the message as a real one would
 * be.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The token; a new one is made (and handed to the service's onNewToken) when there is none. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
        }
        // The task is already complete here, whereas Firebase's completes only once its servers
        // have issued the token.
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }

    /** Delivers the message to the app's messaging service, as if it came from the server. */
    public void deliver(RemoteMessage message) {
        startService(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(message.toBundle()));
    }

    /** The running app's own process: the one the messages go to. */
    private void startService(Intent intent) {
        Context context = ActivityThread.currentApplication();
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (!services.isEmpty()) {
            intent.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
            context.startService(intent);
        }
    }
}
