/*
 * Handler bound to a given looper that schedules a runnable after a delay under a cancel token.
 */
package com.mirotra.customer.core.common.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ThreadHandler extends Handler {

    public ThreadHandler(Looper looper) {
        super(looper);
    }

    public void postDelayedWithToken(Runnable r, int delayMillis, Object cancelToken) {
        final int MIN_DELAY_MILLIS = 0;
        // Negative delays are clamped to 0, so the runnable is due at once.
        int delay = (delayMillis < MIN_DELAY_MILLIS) ? MIN_DELAY_MILLIS : delayMillis;
        // The token lets removeCallbacksAndMessages(token) or removeCallbacks(r, token) cancel
        // everything posted with it.
        postAtTime(r, cancelToken, SystemClock.uptimeMillis() + delay);
    }
}
