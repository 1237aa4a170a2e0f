// Stand-in for Jetpack Compose's foundation layout ColumnKt.
package androidx.compose.foundation.layout;

import android.widget.LinearLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/**
 * The measure policy of a Column.
 */
public final class ColumnKt {
    private ColumnKt() {
    }

    public static MeasurePolicy columnMeasurePolicy(Arrangement.Vertical verticalArrangement,
            Alignment.Horizontal horizontalAlignment, Composer composer, int changed) {
        // This yields LinearLayout settings here, not Compose's measuring and placing policy.
        return new RowColumnMeasurePolicy(LinearLayout.VERTICAL,
                verticalArrangement.verticalGravity() | horizontalAlignment.horizontalGravity());
    }
}
