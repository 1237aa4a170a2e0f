/*
 * Keeps a typed list in the "storages" preferences file as one JSON string under storageKey, plus
 * a version int under storageKey with "_version" appended. Every read goes through getAll, which
 * parses the string or reuses the list last parsed or written when the string matches; every
 * change goes through write, which serializes the whole list and refreshes that cache. The
 * changing methods lock the instance and read, edit and rewrite the whole list.
 */
package com.mirotra.customer.core.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Items persisted as one JSON list in the app's preferences, under storageKey; the items are
 * found by their id (the list type carries the item class). When the stored version differs
 * from the subclass's, the old list is dropped.
 */
public class BaseStorage<T extends Identifiable> implements KeyValueStorage<String, T> {

    private static final String PREFERENCES_NAME = "storages";
    private static final String VERSION_SUFFIX = "_version";

    protected final String storageKey;
    private final Type listType;
    // The items last read or written, handed out again while the stored JSON is unchanged, so
    // every reader of an item edits the one that the next save writes.
    private String cachedJson;
    private List<T> cachedItems;

    public BaseStorage(String name, int version, Class<T> itemClass, Type listType) {
        this.storageKey = name;
        this.listType = listType;
        SharedPreferences preferences = getPreferences();
        // A missing version reads as -1, so a first run also writes the version, and any mismatch
        // drops the old list before anything reads it.
        if (preferences.getInt(storageKey + VERSION_SUFFIX, -1) != version) {
            preferences.edit()
                    .remove(storageKey)
                    .putInt(storageKey + VERSION_SUFFIX, version)
                    .apply();
        }
    }

    protected SharedPreferences getPreferences() {
        return Application.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    @Override
    public synchronized List<T> getAll() {
        String json = getPreferences().getString(storageKey, null);
        // A missing or empty string yields an empty list without touching the cache.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        if (json.equals(cachedJson)) {
            // A new list each time, so callers can add or remove freely, though the items in it
            // are the cached objects.
            return new ArrayList<>(cachedItems);
        }
        try {
            List<T> items = JsonUtils.getGson().fromJson(json, listType);
            cachedItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
            cachedJson = json;
            return new ArrayList<>(cachedItems);
        } catch (RuntimeException e) {
            Logger.logException(e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<T> filter(Func1<? super T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : getAll()) {
            if (Boolean.TRUE.equals(predicate.call(item))) {
                result.add(item);
            }
        }
        return result;
    }

    public T findById(String id) {
        if (id == null) {
            return null;
        }
        for (T item : getAll()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public T get(String key) {
        return findById(key);
    }

    /**
     * Adds the item, or replaces the stored one with its id.
     */
    public void save(T item) {
        // A null id finds nothing, so such an item is inserted.
        if (findById(item.getId()) != null) {
            update(item);
        } else {
            insert(item);
        }
    }

    @Override
    public void put(T item) {
        save(item);
    }

    @Override
    public void add(T item) {
        save(item);
    }

    public synchronized void insert(T item) {
        List<T> items = getAll();
        // No duplicate check here: insert called on its own can store two items with one id.
        items.add(item);
        write(items);
    }

    @Override
    public synchronized void update(T item) {
        List<T> items = getAll();
        for (int i = 0; i < items.size(); i++) {
            // Only the first match is replaced; an item with a null id, or with no match, leaves
            // storage unwritten.
            if (item.getId() != null && item.getId().equals(items.get(i).getId())) {
                items.set(i, item);
                write(items);
                return;
            }
        }
    }

    @Override
    public synchronized void remove(String key) {
        List<T> items = getAll();
        boolean removed = false;
        // Walking backwards keeps the indexes of unvisited items valid while removing, and removes
        // every item with that id.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (key != null && key.equals(items.get(i).getId())) {
                items.remove(i);
                removed = true;
            }
        }
        if (removed) {
            write(items);
        }
    }

    @Override
    public synchronized void clear() {
        // The cache is left as it is; getAll returns empty for the missing key before it looks at
        // the cache.
        getEditor().remove(storageKey).apply();
    }

    private void write(List<T> items) {
        String json = JsonUtils.getGson().toJson(items, listType);
        cachedItems = new ArrayList<>(items);
        cachedJson = json;
        // apply updates the in-memory preferences at once and saves to disk in the background.
        getEditor().putString(storageKey, json).apply();
    }
}
