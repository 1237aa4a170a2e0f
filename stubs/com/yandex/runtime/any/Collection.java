// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.runtime.any;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata items of a geo object, looked up by their class.
 */
public class Collection {

    private final List<Object> items = new ArrayList<>();

    public Collection(Object... items) {
        for (Object item : items) {
            this.items.add(item);
        }
    }

    /** The first item of the given class, or null. */
    public <T> T getItem(Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }
}
