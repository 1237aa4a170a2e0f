/*
 * Content lambda that Error places in the dialog's confirm-button slot. It draws ButtonOk for the
 * captured activity, so pressing it navigates back.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ErrorTitleContent extends Lambda implements Function2 {
    final Activity activity;

    @Override
    public Object invoke(Object o, Object o2) {
        renderErrorTitle((Composer) o, ((Number) o2).intValue());
        return Unit.INSTANCE;
    }

    public final void renderErrorTitle(Composer composer, int flags) {
        // Bits 0, 1 and 3 of flags equal 2 only when no forced run is requested and the input is
        // reported unchanged; if the composer also allows skipping, the group is skipped.
        if (((flags & 11) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1741663290, flags, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error.<anonymous> (AlertDialogHelperKt.kt:56)");
            }
            AlertDialogComposables.INSTANCE.ButtonOk(activity, composer, 56);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ErrorTitleContent(Activity activity) {
        super(2);
        this.activity = activity;
    }
}
