package com.mirotra.customer.core.common.rx;

/**
 * Something with a lifetime (a screen) that takes subscriptions and ends them when it ends.
 */
public interface DisposableTracker {

    /**
     * Keeps the subscription until the tracker's lifetime ends; when it has already ended, the
     * subscription is ended at once. Returns the subscription.
     */
    rx.Subscription track(rx.Subscription disposable);
}
