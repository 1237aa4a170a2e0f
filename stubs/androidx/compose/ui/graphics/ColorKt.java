// Stand-in for Jetpack Compose's ui graphics ColorKt.
package androidx.compose.ui.graphics;

/**
 * Converts between Android ARGB ints and color values.
 */
public final class ColorKt {
    private ColorKt() {
    }

    public static long Color(int argb) {
        return ((long) argb) << 32;
    }

    public static int toArgb(long color) {
        // No conversion to sRGB first, unlike Compose for other color spaces.
        return (int) (color >>> 32);
    }

    public static boolean isSpecified(long color) {
        return color != Color.Companion.getUnspecified();
    }
}
