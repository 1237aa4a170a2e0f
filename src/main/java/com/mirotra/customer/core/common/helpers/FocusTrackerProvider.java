package com.mirotra.customer.core.common.helpers;

/**
 * Provides a {@link FocusTracker}.
 */
public interface FocusTrackerProvider {
    /**
     * Gives a FocusTracker for owner-scoped listener cleanup.
     */
    FocusTracker getFocusTracker();
}
