// Stand-in for Jetpack Compose's ui viewinterop AndroidView_androidKt.
package androidx.compose.ui.viewinterop;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Puts an Android view into a composition: the factory makes it once, the update runs on it each
 * time the call is composed.
 */
public final class AndroidView_androidKt {
    private static final int KEY = 1036388143;

    private AndroidView_androidKt() {
    }

    public static <T extends View> void AndroidView(Function1<? super Context, ? extends T> factory, Modifier modifier,
            Function1<? super T, Unit> update, Composer composer, int changed, int defaults) {
        Modifier viewModifier = (defaults & 2) != 0 ? Modifier.Companion : modifier;
        Function1<? super T, Unit> viewUpdate = (defaults & 4) != 0 ? null : update;
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceableGroup(KEY);
        composer.startReusableNode();
        if (composer.getInserting()) {
            // The factory's view itself becomes the node here; Compose wraps it in a holder view
            // attached to a layout node.
            composer.createNode(() -> factory.invoke(context));
        } else {
            composer.useNode();
        }
        composer.apply(viewUpdate, (Function2<T, Function1<? super T, Unit>, Unit>) (view, block) -> {
            ViewModifier.applyTo(viewModifier, view);
            if (block != null) {
                block.invoke(view);
            }
            return Unit.INSTANCE;
        });
        composer.endNode();
        composer.endReplaceableGroup();
    }
}
