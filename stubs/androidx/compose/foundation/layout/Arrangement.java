// Stand-in for Jetpack Compose's foundation layout Arrangement: each arrangement is a view gravity.
package androidx.compose.foundation.layout;

import android.view.Gravity;

/**
 * How children are placed along a Column or a Row, as the gravity of the LinearLayout that stands
 * for it.
 */
public final class Arrangement {
    public static final Arrangement INSTANCE = new Arrangement();

    /**
     * Only Top, Start and Center exist here; Compose also offers Bottom, End, SpaceBetween,
     * spacedBy and others.
     */
    private static final Vertical TOP = () -> Gravity.TOP;
    private static final Horizontal START = () -> Gravity.START;
    private static final HorizontalOrVertical CENTER = new HorizontalOrVertical() {
        @Override
        public int horizontalGravity() {
            return Gravity.CENTER_HORIZONTAL;
        }

        @Override
        public int verticalGravity() {
            return Gravity.CENTER_VERTICAL;
        }
    };

    private Arrangement() {
    }

    public Vertical getTop() {
        return TOP;
    }

    public Horizontal getStart() {
        return START;
    }

    public HorizontalOrVertical getCenter() {
        return CENTER;
    }

    /**
     * An arrangement along a Row.
     */
    public interface Horizontal {
        int horizontalGravity();
    }

    /**
     * An arrangement along a Column.
     */
    public interface Vertical {
        int verticalGravity();
    }

    /**
     * An arrangement that serves along a Row and along a Column.
     */
    public interface HorizontalOrVertical extends Horizontal, Vertical {
    }
}
