/*
 * Composable content for an AnimatedVisibility block that shows an error alert asking the user to
 * check the network connection. OpenWebViewContent shows it while the model reports loading. It
 * holds only the activity the alert needs.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.fragment.app.FragmentActivity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.mirotra.customer.core.common.helpers.AlertDialogComposables;
import com.yumasoft.ypos.tashkent.customer.R;

import kotlin.Unit;

import androidx.compose.ui.res.StringResources_androidKt;

import androidx.compose.animation.AnimatedVisibilityScope;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkErrorContent extends Lambda implements Function3 {
    final FragmentActivity activity;

    NetworkErrorContent(FragmentActivity fragmentActivity) {
        super(3);
        this.activity = fragmentActivity;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The three arguments arrive untyped through Function3: the animation scope, the active
        // composer, and the changed-flags int unboxed from Number.
        showNetworkError((AnimatedVisibilityScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void showNetworkError(AnimatedVisibilityScope animatedVisibilityScope, Composer composer, int i10) {
        Intrinsics.checkNotNullParameter(animatedVisibilityScope, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            // The trace key is the same key under which OpenWebViewContent registers this lambda
            // with composableLambda.
            ComposerKt.traceEventStart(2133942652, i10, -1, "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous>.<anonymous> (WebViewAddCardFragment.kt:233)");
        }
        FragmentActivity fragmentActivity = this.activity;
        // With a null activity nothing is drawn, because the alert needs the activity as its host.
        if (fragmentActivity != null) {
            // The message is resolved through the composer, so it follows the current
            // configuration and locale.
            AlertDialogComposables.INSTANCE.Error(fragmentActivity, StringResources_androidKt.stringResource(R.string.please_check_network_connection, composer, 0), composer, 392);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
