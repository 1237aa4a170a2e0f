// Stand-in for Jetpack Compose's material AndroidAlertDialog_androidKt: an alert dialog is an android.app.Dialog.
package androidx.compose.material;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.window.DialogWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * A dialog that shows while this call stays in the composition: title, text, then the dismiss
 * and confirm buttons, stacked, on the background color in the shape given. Cancelling it calls
 * onDismissRequest.
 */
public final class AndroidAlertDialog_androidKt {
    private static final int KEY = 1013587014;

    private AndroidAlertDialog_androidKt() {
    }

    /**
     * modifier, contentColor and properties are ignored here; Compose applies them to the dialog.
     */
    public static void AlertDialog(Function0<Unit> onDismissRequest, Function2<? super Composer, ? super Integer, ?> confirmButton,
            Modifier modifier, Function2<? super Composer, ? super Integer, ?> dismissButton,
            Function2<? super Composer, ? super Integer, ?> title, Function2<? super Composer, ? super Integer, ?> text,
            Shape shape, long backgroundColor, long contentColor, Object properties, Composer composer, int changed,
            int defaults) {
        Function2<? super Composer, ? super Integer, ?> dismiss = (defaults & 8) != 0 ? null : dismissButton;
        Function2<? super Composer, ? super Integer, ?> titleContent = (defaults & 16) != 0 ? null : title;
        Function2<? super Composer, ? super Integer, ?> textContent = (defaults & 32) != 0 ? null : text;
        Drawable background = null;
        // A defaulted backgroundColor gives no drawable here, not Compose's MaterialTheme surface
        // color; a defaulted shape is null, not MaterialTheme's medium shape.
        if ((defaults & 128) == 0 && ColorKt.isSpecified(backgroundColor)) {
            Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            float density = context.getResources().getDisplayMetrics().density;
            background = ViewModifier.backgroundDrawable(backgroundColor, (defaults & 64) != 0 ? null : shape, density);
        }
        composer.startReplaceableGroup(KEY);
        Object wrapper = composer.rememberedValue();
        if (wrapper == Composer.Companion.getEmpty()) {
            wrapper = new DialogWrapper(composer.getCurrentCompositionLocalMap());
            composer.updateRememberedValue(wrapper);
        }
        ((DialogWrapper) wrapper).update(onDismissRequest, background, (Function2<Composer, Integer, Unit>) (dialogComposer, flags) -> {
            // Compose instead places the dismiss and confirm buttons side by side.
            for (Function2<? super Composer, ? super Integer, ?> part : new Function2[] {titleContent, textContent, dismiss, confirmButton}) {
                if (part != null) {
                    part.invoke(dialogComposer, 0);
                }
            }
            return Unit.INSTANCE;
        });
        composer.endReplaceableGroup();
    }
}
