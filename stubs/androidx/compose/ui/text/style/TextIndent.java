// Stand-in for Jetpack Compose's ui text style TextIndent.
package androidx.compose.ui.text.style;

/**
 * The indent of a paragraph's lines; text here is shown without one.
 */
public final class TextIndent {
    public static final Companion Companion = new Companion();

    /**
     * Holds no indents; Compose's TextIndent keeps first-line and rest-line sizes.
     */
    private TextIndent() {
    }

    /**
     * The indents.
     */
    public static final class Companion {
        private static final TextIndent NONE = new TextIndent();

        private Companion() {
        }

        public TextIndent getNone() {
            return NONE;
        }
    }
}
