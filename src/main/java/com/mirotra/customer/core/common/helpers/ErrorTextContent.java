package com.mirotra.customer.core.common.helpers;

import c0.l_2;
import c0.n_2;

import ug.p_2;

import vg.q_2;

import y1.i_2;

final class ErrorTextContent extends q_2 implements p_2 {
    final String text;
    final int changed;

    @Override
    public Object invoke(Object o, Object o2) {
        renderErrorText((l_2) o, ((Number) o2).intValue());
        return jg.s_2.a;
    }

    public final void renderErrorText(l_2 composer, int flags) {
        if (((flags & 11) == 2) && composer.t()) {
            composer.z();
        } else {
            if (n_2.I()) {
                n_2.T(1212368310, flags, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error.<anonymous> (AlertDialogHelperKt.kt:55)");
            }
            // Renders with textRes 16, 12 dp padding and a fixed color value. The caller's text
            // flags are moved into the first parameter slot, and the other slots are marked
            // static.
            AlertDialogComposables.INSTANCE.ErrorText(text, 16, 12, i_2.b.a(), composer, (((changed >> 3) & 0xE) | 0x61b0));
            if (n_2.I()) {
                n_2.S();
            }
        }
    }

    ErrorTextContent(String text, int changed) {
        super(2);
        this.text = text;
        this.changed = changed;
    }
}
