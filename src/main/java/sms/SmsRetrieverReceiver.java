/*
 * Filters broadcasts down to a successful SMS Retriever result. It then starts the consent intent
 * that result carries, for a result, using the activity given at construction.
 */
package sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever's SMS_RETRIEVED broadcast and opens its consent screen from the
 * activity; the shared message then comes back to the activity's onActivityResult under
 * SMS_CONSENT_REQUEST, as EXTRA_SMS_MESSAGE.
 */
public class SmsRetrieverReceiver extends BroadcastReceiver {

    /**
     * The activity compares the request code in onActivityResult against this value to tell the
     * consent result apart from its other results.
     */
    public static final int SMS_CONSENT_REQUEST = 4000;

    /**
     * The receiver keeps a strong reference to this activity for as long as the receiver itself
     * lives.
     */
    private final Activity activity;

    public SmsRetrieverReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with a null action, are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The status is read with a plain get and a cast. A missing status leaves it null, and the
        // check below treats null as no success.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
        // A timeout or failure carries no consent intent, so only a success opens the screen.
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && consentIntent != null) {
            activity.startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
        }
    }
}
