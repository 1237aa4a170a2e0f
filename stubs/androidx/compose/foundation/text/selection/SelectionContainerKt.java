// Stand-in for Jetpack Compose's foundation text selection SelectionContainerKt.
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Text selection is not offered by these views, so content that disables it is simply composed.
 */
public final class SelectionContainerKt {
    private SelectionContainerKt() {
    }

    public static void DisableSelection(Function2<? super Composer, ? super Integer, ?> content, Composer composer, int changed) {
        content.invoke(composer, changed & 14);
    }
}
