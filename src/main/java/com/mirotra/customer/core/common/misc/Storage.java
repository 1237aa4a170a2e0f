/*
 * Holds a single process-wide map in which values are kept by string key until they are replaced
 * or removed. Values live only in memory, so they are lost when the process ends.
 */
package com.mirotra.customer.core.common.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of values that one screen hands to the next it starts, under a key both
 * know (e.g. the delivery zones for the add-address screen).
 */
public final class Storage {

    public static final Companion Companion = new Companion();

    private static final Storage INSTANCE = new Storage();

    /**
     * ConcurrentHashMap, so screens on different threads can read and write it; it accepts no null
     * keys or values.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private Storage() {
    }

    public void put(String key, Object value) {
        // A null value removes the key instead, as the map cannot hold null.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The value stored under the key, or null.
     */
    public Object getValue(String key) {
        // Returns a plain Object; the reader must know the stored type and cast it.
        return values.get(key);
    }

    /**
     * Hands out the one store.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Always returns the same instance, made when the class loads.
         */
        public Storage get() {
            return INSTANCE;
        }
    }
}
