package com.mirotra.customer.core.common.helpers;

import c0.l_2;
import c0.n_2;

import ug.p_2;

import vg.q_2;

final class AlertDialogContent extends q_2 implements p_2 {
    public static final AlertDialogContent INSTANCE = new AlertDialogContent();

    AlertDialogContent() {
        // Takes two arguments: composer and change flags.
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        renderContent((l_2) obj, ((Number) obj2).intValue());
        return jg.s_2.a;
    }

    public final void renderContent(l_2 composer, int changed) {
        // Same early return as the button content, but with mask 11 and value 2.
        if ((changed & 11) == 2 && composer.t()) {
            composer.z();
            return;
        }
        // Draws nothing; only the paired n_2.T and n_2.S calls run.
        if (n_2.I()) {
            n_2.T(1344692055, changed, -1, "com.mirotra.customer.core.common.helpers.ComposableSingletons$AlertDialogHelperKtKt.lambda-2.<anonymous> (AlertDialogHelperKt.kt:54)");
        }
        if (n_2.I()) {
            n_2.S();
        }
    }
}
