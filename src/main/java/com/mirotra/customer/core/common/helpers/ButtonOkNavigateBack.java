package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import ug.a_2;

import vg.q_2;

final class ButtonOkNavigateBack extends q_2 implements a_2 {
    final Activity activity;

    public final void navigateBack() {
        // Both dismissal and the OK button rely on back navigation to close the dialog.
        activity.onBackPressed();
    }

    @Override
    public Object invoke() {
        navigateBack();
        return jg.s_2.a;
    }

    ButtonOkNavigateBack(Activity activity) {
        super(0);
        this.activity = activity;
    }
}
