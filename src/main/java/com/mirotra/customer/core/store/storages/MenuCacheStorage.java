/*
 * The same BaseStorage setup as the future-date storage, but for StoreMenu under its own name.
 * VERSION goes to BaseStorage with the name, and the anonymous TypeToken keeps List<StoreMenu>
 * available at runtime.
 */
package com.mirotra.customer.core.store.storages;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.storage.BaseStorage;
import com.mirotra.customer.core.store.entity.StoreMenu;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Persists the menus loaded for each store, keyed by store id, with the time they were loaded.
 */
public class MenuCacheStorage extends BaseStorage<StoreMenu> {

    public static final int VERSION = 1;

    private static final Type MENU_LIST_TYPE = new TypeToken<List<StoreMenu>>() {
    }.getType();

    public MenuCacheStorage() {
        super("menu_cache", VERSION, StoreMenu.class, MENU_LIST_TYPE);
    }
}
