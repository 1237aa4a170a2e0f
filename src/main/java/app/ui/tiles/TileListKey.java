/*
 * Pairs a copied list of items with a count and a flag. Equality and hashing use the items and the
 * flag but not the count, so keys that differ only in count are equal.
 */
package app.ui.tiles;

import java.util.ArrayList;
import java.util.List;

final class TileListKey {

    private final List items;
    private final int count;
    private final boolean flag;

    TileListKey(List items, int count, boolean flag) {
        // Because of the copy, later changes to the caller's list do not change this key.
        this.items = new ArrayList(items);
        this.count = count;
        this.flag = flag;
    }

    List getItems() {
        return items;
    }

    int getCount() {
        return count;
    }

    boolean matchesList(List list) {
        return items.equals(list);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileListKey)) {
            return false;
        }
        TileListKey k = (TileListKey) o;
        return items.equals(k.items)
                && flag == k.flag;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(flag).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }

}
