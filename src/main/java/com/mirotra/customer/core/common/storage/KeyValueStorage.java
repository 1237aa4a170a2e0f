package com.mirotra.customer.core.common.storage;

import java.util.List;

import rx.functions.Func1;

/**
 * A storage that can also list, filter and update its items.
 */
public interface KeyValueStorage<K, V> extends Storage<K, V> {

    /**
     * Replaces the stored item with the same key; does nothing when there is none.
     */
    void update(V item);

    /**
     * A copy of all items, in the order they were added.
     */
    List<V> getAll();

    /**
     * The items the predicate accepts.
     */
    List<V> filter(Func1<? super V, Boolean> predicate);
}
