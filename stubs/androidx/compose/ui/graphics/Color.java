// Stand-in for Jetpack Compose's ui graphics Color: colors travel as long values (ARGB in the high 32 bits).
package androidx.compose.ui.graphics;

/**
 * Holds the value that means "no color given".
 */
public final class Color {
    public static final Companion Companion = new Companion();

    private Color() {
    }

    /**
     * The special color values.
     */
    public static final class Companion {
        private Companion() {
        }

        public long getUnspecified() {
            return 16L;
        }
    }
}
