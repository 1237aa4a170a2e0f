// Stand-in for Jetpack Compose's ui draw ClipKt.
package androidx.compose.ui.draw;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.ViewModifier;

/**
 * Clips a composable to a shape: its background follows the shape's corners.
 */
public final class ClipKt {
    private ClipKt() {
    }

    public static Modifier clip(Modifier modifier, Shape shape) {
        // Unlike Compose, content isn't clipped; the shape only rounds a background.
        return modifier.then(ViewModifier.clip(shape));
    }
}
