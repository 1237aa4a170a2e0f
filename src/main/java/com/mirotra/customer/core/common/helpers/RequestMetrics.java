/*
 * Keeps the request count, failure count and sum of reported times in atomic statics shared by
 * every instance, while each instance remembers only its own start time. Call start() before
 * stop() or fail() so that the logged elapsed time is measured.
 */
package com.mirotra.customer.core.common.helpers;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Times one network request and adds it to the totals of the process (requests, failures, time
 * spent), which the log shows.
 */
public final class RequestMetrics {

    private static final String TAG = "RequestMetrics";
    private static final AtomicInteger requestCount = new AtomicInteger();
    private static final AtomicInteger failureCount = new AtomicInteger();
    private static final AtomicLong totalTimeMs = new AtomicLong();

    private long startedAt;

    private RequestMetrics() {
    }

    public static RequestMetrics create() {
        return new RequestMetrics();
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * The request answered after the given milliseconds on the wire.
     */
    public void stop(long tookMs) {
        // count also covers failed requests, since fail() increments requestCount too; e.g. tookMs
        // 300 after a total of 900 over two earlier requests logs 1200 / 3 = 400.
        int count = requestCount.incrementAndGet();
        long total = totalTimeMs.addAndGet(tookMs);
        Logger.verboseWithTag(TAG, "request took " + tookMs + " ms (" + elapsed() + " ms in all); "
                + count + " requests, " + total / count + " ms on average");
    }

    public void fail(Throwable error) {
        int failures = failureCount.incrementAndGet();
        requestCount.incrementAndGet();
        Logger.warnWithTag(TAG, "request failed after " + elapsed() + " ms: " + error + " (" + failures + " failures)");
    }

    private long elapsed() {
        // A start time of zero means start() was never called, so 0 is logged.
        return startedAt == 0 ? 0 : SystemClock.elapsedRealtime() - startedAt;
    }
}
