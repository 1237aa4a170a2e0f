/*
 * Checks NumberConversions against Java's narrowing rules. Long to int keeps the low 32 bits, so
 * 0x1_0000_0001 becomes 1. Float to int truncates toward zero, maps NaN to 0 and saturates
 * out-of-range values and infinities.
 */
package numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberConversionsTest {
    @Test
    public void narrowingKeepsLowBitsAndTruncatesFloats() {
        assertEquals(1, NumberConversions.longToInt(0x1_0000_0001L));
        assertEquals(-2, NumberConversions.floatToInt(-2.9f));
        assertEquals(0, NumberConversions.floatToInt(Float.NaN));
        assertEquals(Integer.MAX_VALUE, NumberConversions.floatToInt(1e20f));
        assertEquals(Long.MIN_VALUE, NumberConversions.floatToLong(Float.NEGATIVE_INFINITY));
    }
}
