// Stand-in for Jetpack Compose's ui unit Dp: a dp length travels as its float value.
package androidx.compose.ui.unit;

/**
 * Makes dp lengths.
 */
public final class Dp {
    private Dp() {
    }

    public static float constructor(float value) {
        return value;
    }
}
