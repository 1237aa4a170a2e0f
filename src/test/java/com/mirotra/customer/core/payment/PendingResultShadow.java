/*
 * Replaces Robolectric's Activity.createPendingResult for the tests that list it in @Config. Each
 * call registers a receiver on the application context for an action unique to the request code
 * and the activity. It returns a mutable broadcast PendingIntent carrying that action. Sending it
 * reaches the receiver, which passes the delivered intent to onActivityResult through
 * ShadowActivity.callOnActivityResult.
 */
package com.mirotra.customer.core.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.createPendingResult as a device gives it (Robolectric answers null): a PendingIntent
 * whose send, with the sender's extras, reaches the activity's onActivityResult under the request
 * code.
 */
@Implements(Activity.class)
public class PendingResultShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        // The identity hash keeps two activities with the same request code apart, e.g.
        // "pending-result.5.12345".
        String action = "pending-result." + requestCode + "." + System.identityHashCode(activity);
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The result code is always RESULT_OK, whatever the sender meant.
                callOnActivityResult(requestCode, Activity.RESULT_OK, intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        // A copy of data gets the action, so the caller's intent keeps its own. The package limits
        // the broadcast to the app, matching the non-exported receiver.
        Intent result = new Intent(data).setAction(action).setPackage(activity.getPackageName());
        // FLAG_MUTABLE is added so the sender's fill-in extras are merged into the delivered
        // intent.
        return PendingIntent.getBroadcast(activity, requestCode, result, flags | PendingIntent.FLAG_MUTABLE);
    }
}
