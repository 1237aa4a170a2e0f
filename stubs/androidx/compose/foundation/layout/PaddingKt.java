// Stand-in for Jetpack Compose's foundation layout PaddingKt.
package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ViewModifier;

/**
 * Space around a composable, in dp.
 */
public final class PaddingKt {
    private PaddingKt() {
    }

    public static Modifier padding(Modifier modifier, float all) {
        // There is no non-negative check here, unlike Compose's padding, which throws on negative
        // values.
        return modifier.then(ViewModifier.padding(all, all, all, all));
    }

    public static Modifier padding(Modifier modifier, float start, float top, float end, float bottom) {
        return modifier.then(ViewModifier.padding(start, top, end, bottom));
    }

    public static Modifier padding$default(Modifier modifier, float start, float top, float end, float bottom,
            int mask, Object marker) {
        return padding(modifier, (mask & 1) != 0 ? 0 : start, (mask & 2) != 0 ? 0 : top,
                (mask & 4) != 0 ? 0 : end, (mask & 8) != 0 ? 0 : bottom);
    }
}
