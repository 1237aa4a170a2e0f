/*
 * Packs the data characters of a list of TileEntry pairs into a BitArray, 12 bits per character,
 * most significant bit first. The first entry contributes only its second character. Each later
 * entry contributes its first character, then its second unless that is null.
 */
package app.ui.tiles;

import com.google.zxing.common.BitArray;

import java.util.List;

abstract class BitmaskBuilder {

    static BitArray buildBitmask(List list) {
        // Counts two characters per entry, minus the first entry's unused one, and one fewer if
        // the last entry has no second. For example, 3 entries with the last second null give 4
        // slots, or 48 bits. The list must be non-empty and the first entry's second must be
        // non-null.
        int searchLength = (list.size() << 1) - 1;
        if (((TileEntry) list.get(list.size() - 1)).getSecond() == null) {
            searchLength--;
        }
        BitArray r = new BitArray(searchLength * 12);

        TileEntry e = (TileEntry) list.get(0);

        int index = 0;
        int point = e.getSecond().getValue();
        for (int i = 11; i >= 0; i--) {
            if ((point & (1 << i)) != 0) {
                r.set(index);
            }
            index++;
        }

        for (int i = 1; i < list.size(); i++) {
            e = (TileEntry) list.get(i);

            point = e.getFirst().getValue();
            for (int j = 11; j >= 0; j--) {
                if ((point & (1 << j)) != 0) {
                    r.set(index);
                }
                index++;
            }

            if (e.getSecond() != null) {
                point = e.getSecond().getValue();
                for (int j = 11; j >= 0; j--) {
                    if ((point & (1 << j)) != 0) {
                        r.set(index);
                    }
                    index++;
                }
            }
        }

        return r;
    }

}
