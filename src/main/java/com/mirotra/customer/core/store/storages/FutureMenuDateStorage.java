/*
 * Sets up BaseStorage for TimestampedKey entries: a storage name, a version, and both the element
 * class and the List type. The List type is built through a TypeToken subclass because a generic
 * list type cannot be written as a class literal.
 */
package com.mirotra.customer.core.store.storages;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.storage.BaseStorage;
import com.mirotra.customer.core.store.entity.TimestampedKey;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Persists the future date chosen for each store's menu, keyed by store id.
 */
public class FutureMenuDateStorage extends BaseStorage<TimestampedKey> {

    public static final int VERSION = 1;

    private static final Type DATE_LIST_TYPE = new TypeToken<List<TimestampedKey>>() {
    }.getType();

    public FutureMenuDateStorage() {
        super("future_menu_dates", VERSION, TimestampedKey.class, DATE_LIST_TYPE);
    }
}
