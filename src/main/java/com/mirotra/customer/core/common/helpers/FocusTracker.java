package com.mirotra.customer.core.common.helpers;

import androidx.core.util.Pair;

import com.mirotra.customer.core.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of pairs of {@link CartEvents.EventListener} and event id registered in
 * {@link CartEvents} (using {@link CartEvents#addListener(CartEvents.EventListener, int)}), so that they
 * can be removed with {@link #untrack(CartEvents.EventListener, int)} or all at once with {@link #clear()}.
 */
public class FocusTracker {

    /** A list of the pairs currently registered for tracking */
    private List<Pair<CartEvents.EventListener, Integer>> entries;

    /**
     * Registers the provided listener in {@link CartEvents} for each of the given ids and stores the pairs.
     * Using no ids will result only in storage created and no pairs.
     *
     * @param eventListener {@link CartEvents.EventListener} to be registered
     * @param ids           {@link Integer} ids of the events the listener is registered for
     */
    public void track(CartEvents.EventListener eventListener, final int... ids) {
        // Storage is created lazily and sized for the first batch of ids; later batches reuse it.
        if (entries == null) {
            entries = new ArrayList<>(ids.length);
        }
        CartEvents mEvents = CartEvents.getInstance();

        // The same listener and id can be added more than once, and every call adds another entry.
        for (final int id : ids) {
            mEvents.addListener(eventListener, id);
            entries.add(new Pair<>(eventListener, id));
        }
    }

    /**
     * Removes binding between provided listener and event from {@link CartEvents} and from the collection.
     * Only the given pair is removed. If ANY other listeners are tracked in combination with same event,
     * they will stay untouched.
     *
     * @param eventListener {@link CartEvents.EventListener} to be removed from the events
     * @param id            {@link Integer} ID of the event to be removed from listener
     */
    public void untrack(CartEvents.EventListener eventListener, final int id) {
        CartEvents.getInstance().removeListener(eventListener, id);
        if (entries != null) {
            // Only one matching entry is removed even when duplicates exist, while CartEvents is
            // always asked to remove the pair.
            entries.remove(new Pair<>(eventListener, id));
        }
    }

    /**
     * Will unbind all previously registered pairs
     */
    public void clear() {
        if (!StringUtils.isEmptyCollection(entries)) {
            CartEvents mEvents = CartEvents.getInstance();
            for (int i = 0; i < entries.size(); i++) {
                Pair<CartEvents.EventListener, Integer> pair = entries.get(i);
                mEvents.removeListener(pair.first, pair.second);
            }
        }
        // The list is dropped even when empty, so the next track call starts fresh.
        entries = null;
    }
}
