// Stand-in for Jetpack Compose's foundation layout RowColumnMeasurePolicy: stacks children in a LinearLayout.
package androidx.compose.foundation.layout;

import android.widget.LinearLayout;

import androidx.compose.ui.layout.MeasurePolicy;

/**
 * A Column (vertical) or Row (horizontal) with the gravity of its arrangement and alignment.
 */
final class RowColumnMeasurePolicy implements MeasurePolicy {
    private final int orientation;
    private final int gravity;

    RowColumnMeasurePolicy(int orientation, int gravity) {
        this.orientation = orientation;
        this.gravity = gravity;
    }

    @Override
    public void applyTo(LinearLayout layout) {
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
    }
}
