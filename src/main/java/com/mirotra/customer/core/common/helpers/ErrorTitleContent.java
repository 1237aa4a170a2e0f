package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import c0.l_2;
import c0.n_2;

import ug.p_2;

import vg.q_2;

final class ErrorTitleContent extends q_2 implements p_2 {
    final Activity activity;

    @Override
    public Object invoke(Object o, Object o2) {
        renderErrorTitle((l_2) o, ((Number) o2).intValue());
        return jg.s_2.a;
    }

    public final void renderErrorTitle(l_2 composer, int flags) {
        // Skips rendering when the flags mark no change and the composer can skip. The OK button
        // is drawn in the title slot, with fixed flags of 56.
        if (((flags & 11) == 2) && composer.t()) {
            composer.z();
        } else {
            if (n_2.I()) {
                n_2.T(1741663290, flags, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error.<anonymous> (AlertDialogHelperKt.kt:56)");
            }
            AlertDialogComposables.INSTANCE.ButtonOk(activity, composer, 56);
            if (n_2.I()) {
                n_2.S();
            }
        }
    }

    ErrorTitleContent(Activity activity) {
        super(2);
        this.activity = activity;
    }
}
