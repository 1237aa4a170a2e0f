// Stand-in for Jetpack Compose's ui layout LayoutKt.
package androidx.compose.ui.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Gives inlined layout code the step that sets a node's modifier.
 */
public final class LayoutKt {
    private LayoutKt() {
    }

    public static Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializerOf(Modifier modifier) {
        return modifierMaterializerOf(modifier);
    }

    public static Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> modifierMaterializerOf(Modifier modifier) {
        return (updater, composer, changed) -> {
            // Reapplies on every call; Compose materializes the modifier and sets it only when it
            // has changed.
            composer.apply(modifier, ComposeUiNode.Companion.getSetModifier());
            return Unit.INSTANCE;
        };
    }
}
