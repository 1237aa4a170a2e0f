// Stand-in for Jetpack Compose's foundation layout ColumnScope.
package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ViewModifier;

/**
 * What a Column's children may ask of it: a share of its height.
 */
public interface ColumnScope {
    static Modifier weight$default(ColumnScope scope, Modifier modifier, float weight, boolean fill, int mask,
            Object marker) {
        // fill is ignored here, unlike Compose.
        return modifier.then(ViewModifier.weight(weight));
    }
}
