// Stand-in for Jetpack Compose's ui text style TextDecoration.
package androidx.compose.ui.text.style;

/**
 * Lines drawn with text, as a bit mask: underline is 1.
 */
public final class TextDecoration {
    public static final Companion Companion = new Companion();

    private final int mask;

    private TextDecoration(int mask) {
        this.mask = mask;
    }

    public boolean contains(TextDecoration other) {
        return (mask | other.mask) == mask;
    }

    /**
     * The decorations.
     */
    public static final class Companion {
        private static final TextDecoration UNDERLINE = new TextDecoration(1);

        private Companion() {
        }

        public TextDecoration getUnderline() {
            return UNDERLINE;
        }
    }
}
