/*
 * Contract that MemoryStorage implements directly and BaseStorage implements through
 * KeyValueStorage.
 */
package com.mirotra.customer.core.common.storage;

/**
 * Items kept under their own key (their id): put adds or replaces, get finds by key.
 */
public interface Storage<K, V> {

    /**
     * Adds the item, replacing the one with its key.
     */
    void put(V item);

    /**
     * Same as put.
     */
    void add(V item);

    /**
     * The item with the key, or null.
     */
    V get(K key);

    /**
     * Both implementations ignore a key that is not stored.
     */
    void remove(K key);

    void clear();
}
