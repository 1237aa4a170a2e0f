/*
 * Static casts grouped by source type; toInt on an int returns it unchanged.
 */
package numeric;

/**
 * The conversions behind NumberConversions: plain JVM narrowing casts, so a long keeps its low
 * 32 bits, and a float is truncated toward zero, NaN gives 0 and out-of-range values saturate.
 */
public abstract class NumberConversionsImpl extends NumericBase {

    public static int toInt(final int _i) {
        return _i;
    }

    public static int longToInt(final long _l) {
        // Example: 4294967297L, which is 2^32 + 1, gives 1.
        return (int) _l;
    }

    public static int floatToInt(final float _f) {
        // Example: -2.7f gives -2, and 3e10f gives Integer.MAX_VALUE.
        return (int) _f;
    }

    public static long floatToLong(final float _f) {
        return (long) _f;
    }
}
