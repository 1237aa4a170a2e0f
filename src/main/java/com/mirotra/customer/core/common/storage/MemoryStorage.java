/*
 * Map from item id to item, guarded by the instance lock and kept in insertion order; putting an
 * existing id replaces the value but keeps its position.
 */
package com.mirotra.customer.core.common.storage;

import com.mirotra.customer.core.common.models.Identifiable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A storage kept in memory for the life of its owner, by item id.
 */
public class MemoryStorage<V extends Identifiable> implements Storage<String, V> {

    private final Map<String, V> items = new LinkedHashMap<>();

    @Override
    public synchronized void put(V item) {
        // A null id is allowed and keys a single item, since LinkedHashMap accepts a null key.
        items.put(item.getId(), item);
    }

    @Override
    public void add(V item) {
        put(item);
    }

    @Override
    public synchronized V get(String key) {
        return items.get(key);
    }

    @Override
    public synchronized void remove(String key) {
        items.remove(key);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
