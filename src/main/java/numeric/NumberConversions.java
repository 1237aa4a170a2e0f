/*
 * Exposes NumberConversionsImpl's conversions as public static methods that pass each argument
 * straight through and return its result unchanged.
 */
package numeric;

public abstract class NumberConversions extends NumberConversionsImpl {

    public static int toInt(final int _i) {
        return NumberConversionsImpl.toInt(_i);
    }

    public static int longToInt(final long _l) {
        return NumberConversionsImpl.longToInt(_l);
    }

    public static int floatToInt(final float _f) {
        return NumberConversionsImpl.floatToInt(_f);
    }

    public static long floatToLong(final float _f) {
        return NumberConversionsImpl.floatToLong(_f);
    }
}
