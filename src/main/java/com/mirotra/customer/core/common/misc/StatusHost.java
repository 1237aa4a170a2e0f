package com.mirotra.customer.core.common.misc;

/**
 * Listener for column count changes, with one method per kind of event.
 */
public interface StatusHost {
    void onColumnsReset(int newColumns);

    void onColumnsSet(int numberOfColumns);

    void onColumnsUpdated(int newColumns);
}
