package com.mirotra.customer.core.common.helpers;

import a0.e1_2;

import c0.l_2;
import c0.n_2;

import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import u.a0_2;

import vg.q_2;

final class OkButtonContent extends q_2 implements ug.q_2 {
    public static final OkButtonContent INSTANCE = new OkButtonContent();

    OkButtonContent() {
        // Takes three arguments: scope, composer and change flags, matching D.
        super(3);
    }

    @Override
    public Object D(Object scope, Object composer, Object changed) {
        renderButton((a0_2) scope, (l_2) composer, ((Number) changed).intValue());
        return jg.s_2.a;
    }

    public final void renderButton(a0_2 Button, l_2 composer, int changed) {
        // Returns without drawing when the masked flags equal 16 and composer.t() is true;
        // composer.z() runs first.
        if ((changed & 81) == 16 && composer.t()) {
            composer.z();
            return;
        }
        // This n_2.T call and the n_2.S call below must stay paired, both guarded by n_2.I().
        if (n_2.I()) {
            n_2.T(792625581, changed, -1, "com.mirotra.customer.core.common.helpers.ComposableSingletons$AlertDialogHelperKtKt.lambda-1.<anonymous> (AlertDialogHelperKt.kt:36)");
        }
        String string = AppUtils.getString(R.string.ok_button_text);
        e1_2.b(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (n_2.I()) {
            n_2.S();
        }
    }
}
