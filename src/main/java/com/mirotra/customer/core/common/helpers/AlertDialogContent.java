/*
 * Supplies the two-argument composable body that AlertDialogSingletons wraps as its dialog content
 * lambda. invoke casts the first argument to Composer, unboxes the changed flags from a Number,
 * calls renderContent and returns Unit; the shared INSTANCE keeps no state.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class AlertDialogContent extends Lambda implements Function2 {
    public static final AlertDialogContent INSTANCE = new AlertDialogContent();

    AlertDialogContent() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        renderContent((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void renderContent(Composer composer, int changed) {
        // When these masked flags equal 2 and the composer is skipping, the group is skipped and
        // neither trace call runs.
        if ((changed & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Draws nothing; only the paired ComposerKt.traceEventStart and ComposerKt.traceEventEnd calls run.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1344692055, changed, -1, "com.mirotra.customer.core.common.helpers.ComposableSingletons$AlertDialogHelperKtKt.lambda-2.<anonymous> (AlertDialogHelperKt.kt:54)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
