/*
 * IntentService whose only work, on its background thread, is to request deletion of the Firebase
 * Messaging token and log that request.
 */
package com.mirotra.customer.core.common.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mirotra.customer.core.common.helpers.Logger;

/**
 * Below API 26, where PushTokenRemoveWorker is not scheduled, removes this install's Firebase
 * Cloud Messaging token after logout so the device stops receiving pushes for the account.
 */
public class PushTokenRemoveService extends IntentService {

    /**
     * Also passed to IntentService as the name of its worker thread.
     */
    private static final String LOG_TAG = "PushTokenRemoveService";

    public PushTokenRemoveService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The deletion is not awaited, like the worker's.
        FirebaseMessaging.getInstance().deleteToken();
        // Logged once the request is issued, not once the token is gone.
        Logger.infoWithTag(LOG_TAG, "push token removal requested");
    }
}
