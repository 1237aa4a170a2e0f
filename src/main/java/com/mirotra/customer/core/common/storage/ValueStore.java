/*
 * A slot holding a single value of type T, read with get and replaced with set.
 */
package com.mirotra.customer.core.common.storage;

/**
 * Holds one value of a kind.
 */
public interface ValueStore<T> {

    T get();

    void set(T value);
}
