// Stand-in for Jetpack Compose's foundation layout SizeKt.
package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ViewModifier;

/**
 * Sizes of a composable, in dp or filling its parent.
 */
public final class SizeKt {
    private SizeKt() {
    }

    /**
     * fraction is ignored here and in fillMaxWidth; Compose fills just that fraction of the
     * parent.
     */
    public static Modifier fillMaxSize$default(Modifier modifier, float fraction, int mask, Object marker) {
        return modifier.then(ViewModifier.size(ViewModifier.FILL, ViewModifier.FILL));
    }

    public static Modifier fillMaxWidth$default(Modifier modifier, float fraction, int mask, Object marker) {
        return modifier.then(ViewModifier.size(ViewModifier.FILL, Float.NaN));
    }

    public static Modifier width(Modifier modifier, float width) {
        return modifier.then(ViewModifier.size(width, Float.NaN));
    }

    public static Modifier height(Modifier modifier, float height) {
        return modifier.then(ViewModifier.size(Float.NaN, height));
    }

    public static Modifier size(Modifier modifier, float size) {
        return modifier.then(ViewModifier.size(size, size));
    }
}
