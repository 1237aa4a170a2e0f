// Stand-in for Jetpack Compose's animation EnterExitTransitionKt.
package androidx.compose.animation;

import kotlin.jvm.functions.Function1;

/**
 * The transitions the code asks for. Views here are shown and hidden without animating.
 */
public final class EnterExitTransitionKt {
    private EnterExitTransitionKt() {
    }

    /**
     * Spec and alpha are ignored here; Compose's fadeIn builds its fade from them.
     */
    public static EnterTransition fadeIn$default(Object animationSpec, float initialAlpha, int mask, Object marker) {
        return new EnterTransition();
    }

    public static ExitTransition fadeOut$default(Object animationSpec, float targetAlpha, int mask, Object marker) {
        return new ExitTransition();
    }

    public static EnterTransition slideInVertically$default(Object animationSpec, Function1<Integer, Integer> initialOffsetY,
            int mask, Object marker) {
        return new EnterTransition();
    }
}
