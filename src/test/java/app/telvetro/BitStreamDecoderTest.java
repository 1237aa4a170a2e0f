/*
 * Feeds hand-built bit strings to BitStreamDecoder and checks the element string it decodes, or
 * that it refuses an identifier it does not know.
 */
package app.telvetro;

import static org.junit.Assert.assertEquals;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

import org.junit.Test;

public class BitStreamDecoderTest {
    @Test
    public void digitPairsBecomeAnElementString() throws Exception {
        // "01" then a 14-digit GTIN, seven bits a pair: 8 + 11 * first + second
        BitArray bits = bits("0001001" + "0010101" + "0101101" + "1000101" + "1011101" + "1101011" + "0010101" + "0101010");
        // The first pair 0001001 is 9, and 9 - 8 = 1 gives digits 0 and 1; the last pair 0101010
        // is 42, and 34 = 11 * 3 + 1 gives 3 and 1.
        assertEquals("(01)12345678901231", new BitStreamDecoder(bits).decodeAll(new StringBuilder(), 0));
    }

    @Test
    public void numericLatchSwitchesToLetters() throws Exception {
        // pair "10", the latch 0000, then 'A' and 'B' as six-bit codes 32 and 33
        BitArray bits = bits("0010011" + "0000" + "100000" + "100001");
        // 0010011 is 19, and 19 - 8 = 11 = 11 * 1 + 0, which gives the pair 10.
        assertEquals("(10)AB", new BitStreamDecoder(bits).decodeAll(new StringBuilder(), 0));
    }

    @Test(expected = NotFoundException.class)
    public void unknownApplicationIdentifierIsRefused() throws Exception {
        // Each pair is 0100001, which is 33, and 25 = 11 * 2 + 3, so the digits are 2323.
        new BitStreamDecoder(bits("0100001" + "0100001")).decodeAll(new StringBuilder(), 0);
    }

    private static BitArray bits(String ones) {
        // Character i sets bit i, so the string is read left to right starting at bit 0.
        BitArray bits = new BitArray(ones.length());
        for (int i = 0; i < ones.length(); i++) {
            if (ones.charAt(i) == '1') {
                bits.set(i);
            }
        }
        return bits;
    }
}
