/*
 * Wraps the activity's onBackPressed as a no-argument Kotlin function, so that clicking the
 * Compose OK button navigates back.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ButtonOkNavigateBack extends Lambda implements Function0 {
    final Activity activity;

    public final void navigateBack() {
        activity.onBackPressed();
    }

    @Override
    public Object invoke() {
        navigateBack();
        return kotlin.Unit.INSTANCE;
    }

    ButtonOkNavigateBack(Activity activity) {
        // Arity 0 matches Function0.
        super(0);
        this.activity = activity;
    }
}
