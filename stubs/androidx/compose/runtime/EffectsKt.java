// Stand-in for Jetpack Compose's runtime EffectsKt.
package androidx.compose.runtime;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Effects that run once a composition has been applied.
 */
public final class EffectsKt {
    private EffectsKt() {
    }

    public static void SideEffect(Function0<Unit> effect, Composer composer, int changed) {
        composer.recordSideEffect(effect);
    }
}
