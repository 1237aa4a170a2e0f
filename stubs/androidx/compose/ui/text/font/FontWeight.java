// Stand-in for Jetpack Compose's ui text font FontWeight.
package androidx.compose.ui.text.font;

/**
 * A font weight from 1 to 1000; 700 is bold.
 */
public final class FontWeight {
    public static final Companion Companion = new Companion();

    private final int weight;

    public FontWeight(int weight) {
        // No range check here; Compose's FontWeight throws outside 1 to 1000.
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * The named weights.
     */
    public static final class Companion {
        private static final FontWeight BOLD = new FontWeight(700);

        private Companion() {
        }

        public FontWeight getBold() {
            return BOLD;
        }
    }
}
