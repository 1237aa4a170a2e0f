// Stand-in for Jetpack Compose's animation AnimatedVisibilityKt.
package androidx.compose.animation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Content composed while visible is true; once it turns false the content leaves the composition
 * and its views go.
 */
public final class AnimatedVisibilityKt {
    private static final int KEY = 2132720749;
    private static final AnimatedVisibilityScope SCOPE = new AnimatedVisibilityScope() {
    };

    private AnimatedVisibilityKt() {
    }

    public static void AnimatedVisibility(boolean visible, Modifier modifier, EnterTransition enter, ExitTransition exit,
            String label, Function3<? super AnimatedVisibilityScope, ? super Composer, ? super Integer, ?> content,
            Composer composer, int changed, int defaults) {
        composer.startReplaceableGroup(KEY);
        // Enter and exit are ignored, so content goes at once, unlike Compose, which animates it
        // out first.
        if (visible) {
            content.invoke(SCOPE, composer, 0);
        }
        composer.endReplaceableGroup();
    }
}
