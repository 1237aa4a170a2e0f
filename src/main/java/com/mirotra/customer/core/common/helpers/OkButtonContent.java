/*
 * Draws the label of a dialog's OK button. invoke casts the row scope, composer and boxed flags
 * and calls renderButton, which reads the ok_button_text string through AppUtils.getString and
 * emits it with TextKt.Text. AlertDialogSingletons wraps the shared INSTANCE as its button content
 * lambda; the RowScope argument is not used.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.material.TextKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.foundation.layout.RowScope;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

final class OkButtonContent extends Lambda implements Function3 {
    public static final OkButtonContent INSTANCE = new OkButtonContent();

    OkButtonContent() {
        super(3);
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        // The flags arrive boxed and must be a Number; any other type fails the cast.
        renderButton((RowScope) scope, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void renderButton(RowScope Button, Composer composer, int changed) {
        // Returns without drawing when the masked flags equal 16 and composer.getSkipping() is true;
        // composer.skipToGroupEnd() runs first.
        if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // This ComposerKt.traceEventStart call and the ComposerKt.traceEventEnd call below must stay paired, both guarded by ComposerKt.isTraceInProgress().
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(792625581, changed, -1, "com.mirotra.customer.core.common.helpers.ComposableSingletons$AlertDialogHelperKtKt.lambda-1.<anonymous> (AlertDialogHelperKt.kt:36)");
        }
        // The text is fetched anew on each run of this body, not kept in the singleton.
        String string = AppUtils.getString(R.string.ok_button_text);
        TextKt.Text(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
