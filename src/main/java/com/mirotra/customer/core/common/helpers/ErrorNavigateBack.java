/*
 * Turns the activity's onBackPressed into a no-argument Kotlin function. Error passes it to the
 * AlertDialog as the handler for dismiss requests, such as a back press or an outside tap.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ErrorNavigateBack extends Lambda implements Function0 {
    final Activity activity;

    public final void navigateBack() {
        activity.onBackPressed();
    }

    @Override
    public Object invoke() {
        navigateBack();
        return kotlin.Unit.INSTANCE;
    }

    ErrorNavigateBack(Activity activity) {
        super(0);
        this.activity = activity;
    }
}
