// Stand-in for Jetpack Compose's ui layout MeasurePolicy: layout is a LinearLayout stacking its children.
package androidx.compose.ui.layout;

import android.widget.LinearLayout;

/**
 * How a layout node places its children: the orientation and gravity of the LinearLayout that
 * stands for it.
 */
public interface MeasurePolicy {
    void applyTo(LinearLayout layout);
}
