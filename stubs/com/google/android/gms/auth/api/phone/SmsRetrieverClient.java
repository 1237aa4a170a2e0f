// Stand-in for the SMS Retriever API (play-services-auth-api-phone), which needs Play services on the device.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Starts listening for the one SMS the user may share with the app.
 */
public class SmsRetrieverClient {

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Listens for the next SMS (from the sender, when one is given) until it arrives. */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        SmsRetriever.listen(context, senderPhoneNumber);
        // The task is already complete here; the real client's task completes later, once Play
        // services answers.
        return Tasks.forResult(null);
    }
}
