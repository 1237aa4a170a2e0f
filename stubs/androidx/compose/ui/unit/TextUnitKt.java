// Stand-in for Jetpack Compose's ui unit TextUnitKt.
package androidx.compose.ui.unit;

/**
 * Makes text sizes.
 */
public final class TextUnitKt {
    private TextUnitKt() {
    }

    public static long getSp(int value) {
        return TextUnit.UNIT_SP | (Float.floatToRawIntBits(value) & 0xFFFFFFFFL);
    }
}
