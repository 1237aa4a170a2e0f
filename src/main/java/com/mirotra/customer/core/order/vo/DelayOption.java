/*
 * Lists delay choices, each pairing a duration in milliseconds with a mode number: three use mode
 * 1 and three use mode 2.
 */
package com.mirotra.customer.core.order.vo;

import java.util.concurrent.TimeUnit;

public enum DelayOption {
    FIVE_MIN(TimeUnit.MINUTES.toMillis(5), 1),
    TEN_MIN(TimeUnit.MINUTES.toMillis(10), 1),
    /**
     * THIRTY_MIN and THIRTY_MINUTES both last 30 minutes (1,800,000 ms) and differ only in mode.
     */
    THIRTY_MIN(TimeUnit.MINUTES.toMillis(30), 1),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15), 2),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30), 2),
    FORTY_FIVE_MINUTES(TimeUnit.MINUTES.toMillis(45), 2);

    private final long delayAmountMs;
    private final int mode;

    DelayOption(long delayAmountMs, int mode) {
        this.delayAmountMs = delayAmountMs;
        this.mode = mode;
    }

    public long getDelayAmountMs() {
        return delayAmountMs;
    }

    public int getMode() {
        return mode;
    }
}
