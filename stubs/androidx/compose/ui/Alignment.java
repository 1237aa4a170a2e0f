// Stand-in for Jetpack Compose's ui Alignment: each alignment is a view gravity.
package androidx.compose.ui;

import android.view.Gravity;

/**
 * How children are placed across a Column or a Row, as the gravity of the LinearLayout that
 * stands for it.
 */
public interface Alignment {
    Companion Companion = new Companion();

    /**
     * An alignment across a Column.
     */
    interface Horizontal {
        int horizontalGravity();
    }

    /**
     * An alignment across a Row.
     */
    interface Vertical {
        int verticalGravity();
    }

    /**
     * The alignments the code uses.
     */
    final class Companion {
        /**
         * Only these four exist here; Compose's Companion also offers End, Top and two-axis
         * alignments such as Center and TopStart.
         */
        private static final Horizontal START = () -> Gravity.START;
        private static final Horizontal CENTER_HORIZONTALLY = () -> Gravity.CENTER_HORIZONTAL;
        private static final Vertical CENTER_VERTICALLY = () -> Gravity.CENTER_VERTICAL;
        private static final Vertical BOTTOM = () -> Gravity.BOTTOM;

        private Companion() {
        }

        public Horizontal getStart() {
            return START;
        }

        public Horizontal getCenterHorizontally() {
            return CENTER_HORIZONTALLY;
        }

        public Vertical getCenterVertically() {
            return CENTER_VERTICALLY;
        }

        public Vertical getBottom() {
            return BOTTOM;
        }
    }
}
