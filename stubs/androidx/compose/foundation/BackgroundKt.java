// Stand-in for Jetpack Compose's foundation BackgroundKt.
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.ViewModifier;

/**
 * A solid background behind a composable.
 */
public final class BackgroundKt {
    private BackgroundKt() {
    }

    public static Modifier background$default(Modifier modifier, long color, Shape shape, int mask, Object marker) {
        // A defaulted shape becomes null, not Compose's RectangleShape.
        return modifier.then(ViewModifier.background(color, (mask & 2) != 0 ? null : shape));
    }
}
