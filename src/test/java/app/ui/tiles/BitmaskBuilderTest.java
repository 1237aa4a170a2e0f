/*
 * Checks that BitmaskBuilder packs the values of a list of tile entries into one BitArray, twelve
 * bits each, in list order.
 */
package app.ui.tiles;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.DataCharacter;

import java.util.Arrays;

import org.junit.Test;

public class BitmaskBuilderTest {
    @Test
    public void valuesArePackedAsTwelveBitFieldsHighestBitFirst() {
        // Null values are skipped: the four non-null values 0xABC, 0x123, 0x0F0 and 0x801 fill
        // fields 0 to 3 in that order, 4 * 12 = 48 bits.
        BitArray bits = BitmaskBuilder.buildBitmask(Arrays.asList(
                new TileEntry(null, new DataCharacter(0xABC, 0), null),
                new TileEntry(new DataCharacter(0x123, 0), new DataCharacter(0x0F0, 0), null),
                new TileEntry(new DataCharacter(0x801, 0), null, null)));
        assertEquals(48, bits.getSize());
        assertEquals(0xABC, field(bits, 0));
        assertEquals(0x123, field(bits, 12));
        assertEquals(0x0F0, field(bits, 24));
        assertEquals(0x801, field(bits, 36));
    }

    private static int field(BitArray bits, int from) {
        int value = 0;
        for (int i = from; i < from + 12; i++) {
            // Each bit read shifts the value left, so the first bit is the highest: 0x801 reads as
            // 1, ten zeros, then 1.
            value = value << 1 | (bits.get(i) ? 1 : 0);
        }
        return value;
    }
}
