/*
 * Keeps one shared registry that maps each event id to its own list of listeners, and calls them
 * synchronously on the posting thread. Registration is synchronized on the instance, while post
 * holds the lock only to fetch the list and iterates outside it.
 */
package com.mirotra.customer.core.common.helpers;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's bus of cart events: listeners register for an event id and hear every post of it,
 * with the values posted (the order, and its store id where the event has one).
 */
public class CartEvents {

    public static final int ORDER_UPDATED = 1;
    public static final int ORDER_CHANGED = 1 << 1;
    public static final int ORDER_STORE_CHANGED = 1 << 2;

    private static final CartEvents INSTANCE = new CartEvents();

    /**
     * Each id keeps its own list; adding the same listener twice makes it hear each post twice.
     */
    private final SparseArray<List<EventListener>> listeners = new SparseArray<>();

    public static CartEvents getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(EventListener listener, int eventId) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(eventId, list);
        }
        list.add(listener);
    }

    public synchronized void removeListener(EventListener listener, int eventId) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Hands the values to every listener of the event, in the order they registered; an order
     * posted without its store id reaches them with a null store id.
     */
    public void post(int eventId, Object... args) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(eventId);
        }
        if (list == null) {
            return;
        }
        // Pads the values to two with nulls: post(ORDER_CHANGED, order) delivers [order, null], so
        // listeners can read args[1] without checking the length; longer arrays pass as they are.
        Object[] values = args.length < 2 ? Arrays.copyOf(args, 2) : args;
        // The copy-on-write list lets a listener remove itself during the loop, which keeps the
        // snapshot it started with.
        for (EventListener listener : list) {
            listener.onEvent(eventId, values);
        }
    }

    /**
     * Hears the events it was registered for.
     */
    public interface EventListener {
        void onEvent(int eventId, Object... args);
    }
}
