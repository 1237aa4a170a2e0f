// Stand-in for Jetpack Compose's foundation ScrollKt.
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ViewModifier;

/**
 * Vertical scrolling, with its state remembered in the composition.
 */
public final class ScrollKt {
    private static final int KEY = -1464256199;

    private ScrollKt() {
    }

    public static ScrollState rememberScrollState(int initial, Composer composer, int changed, int defaults) {
        composer.startReplaceableGroup(KEY);
        Object state = composer.rememberedValue();
        if (state == Composer.Companion.getEmpty()) {
            state = new ScrollState((defaults & 1) != 0 ? 0 : initial);
            composer.updateRememberedValue(state);
        }
        composer.endReplaceableGroup();
        return (ScrollState) state;
    }

    public static Modifier verticalScroll$default(Modifier modifier, ScrollState state, boolean enabled,
            Object flingBehavior, boolean reverseScrolling, int mask, Object marker) {
        // enabled, flingBehavior and reverseScrolling are ignored here, unlike Compose's
        // verticalScroll.
        return modifier.then(ViewModifier.verticalScroll(state));
    }
}
