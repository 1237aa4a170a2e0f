/*
 * Debounces work on the main thread by key: each call cancels the run still waiting under the same
 * key and posts a new one, so only the last call in a burst runs. One lock on the pending map
 * covers scheduling, cancelling and the check each run makes before it starts. The shared
 * single-thread scheduler is for background loads that must stay in order.
 */
package com.mirotra.customer.core.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs work on the main thread after a delay, one pending run per key: scheduling again under the
 * same key drops the run still waiting (so a burst of keystrokes or camera moves leads to one
 * run). Also gives the one background thread such delayed loads work on.
 */
public final class DelayedRunner {

    /**
     * A single background thread, so the loads it runs keep their order.
     */
    public static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Bound to the main looper, so every task runs on the main thread, whatever thread scheduled
     * it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Object, Runnable> pending = new WeakHashMap<>();

    private DelayedRunner() {
    }

    public static void runDelayed(Runnable task, long delayMs, Object key) {
        synchronized (pending) {
            // The lock is reentrant, so cancel can take it again here, and the old run is removed
            // before the new one is stored.
            cancel(key);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        // A run that was replaced or cancelled after the handler dequeued it finds
                        // another entry, or none, and stops, so only the latest run per key goes
                        // on.
                        if (pending.get(key) != this) {
                            return;
                        }
                        pending.remove(key);
                    }
                    // The task runs outside the lock, so it may schedule again under its own key
                    // without blocking.
                    task.run();
                }
            };
            pending.put(key, run);
            // The delay counts from this call, so each new call under a key pushes the run back by
            // the full delay.
            handler.postDelayed(run, delayMs);
        }
    }

    public static void schedule(Runnable task, long delayMs, Object key) {
        runDelayed(task, delayMs, key);
    }

    /**
     * Drops the run waiting under the key, if any.
     */
    public static void cancel(Object key) {
        synchronized (pending) {
            Runnable run = pending.remove(key);
            if (run != null) {
                handler.removeCallbacks(run);
            }
        }
    }
}
