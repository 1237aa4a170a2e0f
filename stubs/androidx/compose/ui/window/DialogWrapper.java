// Stand-in for Jetpack Compose's ui window DialogWrapper: a dialog window holding a composition of its own.
package androidx.compose.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionImpl;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RememberObserver;
import androidx.compose.ui.node.UiApplier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * A Dialog whose content is composed into a vertical LinearLayout. It shows while it is
 * remembered in the composition that made it, and is dismissed when that forgets it. Cancelling
 * it (back, a tap outside) calls the dismiss request.
 */
public final class DialogWrapper implements RememberObserver {
    private final Dialog dialog;
    private final CompositionImpl composition;

    public DialogWrapper(CompositionLocalMap locals) {
        Context context = locals.get(AndroidCompositionLocals_androidKt.getLocalContext());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Compose's Dialog adds no such padding around its content.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        composition = new CompositionImpl(new UiApplier(content), locals);
    }

    /**
     * Composes the content again with what the dialog's caller now passes, and shows the dialog.
     */
    public void update(Function0<Unit> onDismissRequest, Drawable background,
            Function2<? super Composer, ? super Integer, ?> content) {
        // A cancel also dismisses the Android Dialog at once; Compose's dialog only calls
        // onDismissRequest and stays shown while it is composed.
        dialog.setOnCancelListener(d -> onDismissRequest.invoke());
        if (background != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        composition.setContent(content);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onRemembered() {
    }

    @Override
    public void onForgotten() {
        composition.dispose();
        dialog.dismiss();
    }

    @Override
    public void onAbandoned() {
        onForgotten();
    }
}
