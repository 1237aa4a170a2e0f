// Stand-in for the SMS Retriever API (play-services-auth-api-phone), which needs Play services on the device.
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Gives the app an SMS once the user agrees. There is no phone here: an SMS arrives when a test
 * hands one to deliverSms, and is then broadcast to the app as SMS_RETRIEVED with a consent intent;
 * the result of that intent carries the message in EXTRA_SMS_MESSAGE.
 */
public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";
    /** The action of the consent intent (the screen where the user shares the SMS). */
    public static final String ACTION_USER_CONSENT = "com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT";
    /** The permission that Play services holds to send SMS_RETRIEVED; receivers require it of the sender. */
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    private static Context listening;
    private static String sender;

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient(activity);
    }

    static synchronized void listen(Context context, String senderPhoneNumber) {
        listening = context;
        sender = senderPhoneNumber;
    }

    /**
     * An SMS arrives. If the app is listening (and the sender matches the one it asked for), the
     * SMS_RETRIEVED broadcast goes to the app and listening ends; returns whether it went.
     */
    public static synchronized boolean deliverSms(String from, String message) {
        // Any message passes here, from any sender when none was given; the real User Consent API
        // offers only messages holding a 4 to 10 character alphanumeric code with at least one
        // digit, from senders not in the user's contacts, and ends listening with a TIMEOUT status
        // after five minutes, which this stub never sends.
        if (listening == null || (sender != null && !sender.equals(from))) {
            return false;
        }
        Intent consent = new Intent(ACTION_USER_CONSENT).putExtra(EXTRA_SMS_MESSAGE, message);
        Intent retrieved = new Intent(SMS_RETRIEVED_ACTION)
                .setPackage(listening.getPackageName())
                .putExtra(EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(EXTRA_CONSENT_INTENT, consent);
        // Play services holds SEND_PERMISSION; Robolectric delivers a broadcast naming it to the
        // receivers that require it of their sender.
        listening.sendBroadcast(retrieved, SEND_PERMISSION);
        listening = null;
        sender = null;
        return true;
    }
}
