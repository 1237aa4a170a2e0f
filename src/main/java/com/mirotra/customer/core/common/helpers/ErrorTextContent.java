/*
 * Content lambda for the error dialog's text slot. It draws the captured text through ErrorText as
 * 16sp, 12dp-padded, centred text, and skips when the runtime reports nothing to redo.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.text.style.TextAlign;
import kotlin.Unit;

final class ErrorTextContent extends Lambda implements Function2 {
    final String text;
    final int changed;

    @Override
    public Object invoke(Object o, Object o2) {
        renderErrorText((Composer) o, ((Number) o2).intValue());
        return Unit.INSTANCE;
    }

    public final void renderErrorText(Composer composer, int flags) {
        if (((flags & 11) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1212368310, flags, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error.<anonymous> (AlertDialogHelperKt.kt:55)");
            }
            // (changed >> 3) & 0xE moves the change bits of Error's errorText (bits 4-6) into
            // ErrorText's text slot (bits 1-3). 0x61b0 marks the literals 16 and 12 as static, so
            // they are never compared.
            AlertDialogComposables.INSTANCE.ErrorText(text, 16, 12, TextAlign.Companion.getCenter(), composer, (((changed >> 3) & 0xE) | 0x61b0));
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ErrorTextContent(String text, int changed) {
        super(2);
        this.text = text;
        this.changed = changed;
    }
}
