// Stand-in for Jetpack Compose's ui text style TextAlign.
package androidx.compose.ui.text.style;

/**
 * How text lines are aligned: Center (3), Start (5) or End (6).
 */
public final class TextAlign {
    public static final Companion Companion = new Companion();

    private final int value;

    private TextAlign(int value) {
        this.value = value;
    }

    /**
     * Equal values box to unequal objects here, unlike Compose's TextAlign.
     */
    public static TextAlign box(int value) {
        return new TextAlign(value);
    }

    public int unbox() {
        return value;
    }

    /**
     * The alignments the code uses.
     */
    public static final class Companion {
        private Companion() {
        }

        public int getCenter() {
            return 3;
        }

        public int getStart() {
            return 5;
        }

        public int getEnd() {
            return 6;
        }
    }
}
