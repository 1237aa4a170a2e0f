package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import ug.a_2;

import vg.q_2;

final class ErrorNavigateBack extends q_2 implements a_2 {
    final Activity activity;

    public final void navigateBack() {
        // Dismissing the error dialog goes back on the activity instead of only hiding the dialog.
        activity.onBackPressed();
    }

    @Override
    public Object invoke() {
        navigateBack();
        return jg.s_2.a;
    }

    ErrorNavigateBack(Activity activity) {
        super(0);
        this.activity = activity;
    }
}
