// Stand-in for Jetpack Compose's ui text font FontStyle.
package androidx.compose.ui.text.font;

/**
 * Upright (0) or italic (1).
 */
public final class FontStyle {
    public static final Companion Companion = new Companion();

    private final int value;

    private FontStyle(int value) {
        this.value = value;
    }

    /**
     * Equal values box to unequal objects here, unlike Compose's FontStyle.
     */
    public static FontStyle box(int value) {
        return new FontStyle(value);
    }

    public int unbox() {
        return value;
    }

    /**
     * The styles.
     */
    public static final class Companion {
        private Companion() {
        }

        public int getItalic() {
            return 1;
        }
    }
}
