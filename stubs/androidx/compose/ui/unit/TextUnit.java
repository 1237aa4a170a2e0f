// Stand-in for Jetpack Compose's ui unit TextUnit: a text size travels as a long (unit type in the high bits, float value in the low 32).
package androidx.compose.ui.unit;

/**
 * Reads text size values.
 */
public final class TextUnit {
    public static final Companion Companion = new Companion();
    static final long UNIT_SP = 1L << 32;
    private static final long UNIT_MASK = 0xFFL << 32;

    private TextUnit() {
    }

    public static boolean isSp(long textUnit) {
        return (textUnit & UNIT_MASK) == UNIT_SP;
    }

    public static float getValue(long textUnit) {
        return Float.intBitsToFloat((int) textUnit);
    }

    /**
     * The special text size values.
     */
    public static final class Companion {
        private Companion() {
        }

        public long getUnspecified() {
            return Float.floatToRawIntBits(Float.NaN) & 0xFFFFFFFFL;
        }
    }
}
