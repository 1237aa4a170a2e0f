// Stand-in for Jetpack Compose's foundation layout RowKt.
package androidx.compose.foundation.layout;

import android.widget.LinearLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/**
 * The measure policy of a Row.
 */
public final class RowKt {
    private RowKt() {
    }

    public static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal horizontalArrangement,
            Alignment.Vertical verticalAlignment, Composer composer, int changed) {
        // This yields LinearLayout settings, not Compose's measuring policy for Row children.
        return new RowColumnMeasurePolicy(LinearLayout.HORIZONTAL,
                horizontalArrangement.horizontalGravity() | verticalAlignment.verticalGravity());
    }
}
