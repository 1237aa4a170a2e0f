// Stand-in for Jetpack Compose's foundation ScrollState.
package androidx.compose.foundation;

import android.widget.ScrollView;

/**
 * The scroll position of a scrolling layout, kept across the views that show it.
 */
public final class ScrollState {
    /**
     * This is a plain int here; Compose's value is observable state that triggers recomposition.
     */
    private int value;

    public ScrollState(int initial) {
        value = initial;
    }

    public int getValue() {
        return value;
    }

    /**
     * Follows the scroll view's position, and puts a new scroll view where the last one was.
     */
    public void attach(ScrollView view) {
        view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> value = y);
        int restored = value;
        view.post(() -> view.scrollTo(0, restored));
    }
}
