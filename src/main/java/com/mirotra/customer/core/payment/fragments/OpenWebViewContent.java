/*
 * Draws the card page: an AndroidView holding the WebView, with a network error overlay on top.
 * OpenWebView builds it with the model, the fragment, the store id and the two state holders it
 * remembered. OpenWebView shows it once the model has a non-empty getCardNumber(), which is the
 * URL the page loads. The WebView factory and the reload callback are remembered here, so
 * recomposition reuses them instead of handing AndroidView new ones each time.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.ui.viewinterop.AndroidView_androidKt;
import androidx.fragment.app.FragmentActivity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OpenWebViewContent extends Lambda implements Function3 {
    final AddCardViewModel viewModel;
    final WebViewAddCardFragment fragment;
    final String storeId;
    final MutableState pageLoading;
    final MutableFloatState progress;
    final int changed;
    final FragmentActivity activity;

    OpenWebViewContent(AddCardViewModel addCardViewModel, WebViewAddCardFragment webViewAddCardFragment, String str, MutableState mutableState, MutableFloatState mutableFloatState, int i10, FragmentActivity fragmentActivity) {
        super(3);
        this.viewModel = addCardViewModel;
        this.fragment = webViewAddCardFragment;
        this.storeId = str;
        this.pageLoading = mutableState;
        this.progress = mutableFloatState;
        this.changed = i10;
        this.activity = fragmentActivity;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        drawWebView((AnimatedVisibilityScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void drawWebView(AnimatedVisibilityScope animatedVisibilityScope, Composer composer, int i10) {
        Intrinsics.checkNotNullParameter(animatedVisibilityScope, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1464995492, i10, -1, "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous> (WebViewAddCardFragment.kt:131)");
        }
        // Every value the WebView clients capture is a key. If any of the five compares as
        // changed, a new WebViewFactory is stored, so the clients never hold a stale model,
        // fragment, store id or state.
        Object[] keys = new Object[5];
        AddCardViewModel addCardViewModel = this.viewModel;
        keys[0] = addCardViewModel;
        WebViewAddCardFragment webViewAddCardFragment = this.fragment;
        keys[1] = webViewAddCardFragment;
        String str = this.storeId;
        keys[2] = str;
        MutableState mutableState = this.pageLoading;
        keys[3] = mutableState;
        MutableFloatState mutableFloatState = this.progress;
        keys[4] = mutableFloatState;
        composer.startReplaceableGroup(-568225417);
        boolean keysChanged = false;
        // Uses |= rather than || so that changed() is called for every key. Each call records its
        // key in the slot table, and skipping one would leave the stored keys out of step.
        for (int i = 0; i < 5; i++) {
            keysChanged |= composer.changed(keys[i]);
        }
        Object it = composer.rememberedValue();
        // getEmpty() marks the first composition, when nothing has been remembered in this group
        // yet.
        if (keysChanged || it == Composer.Companion.getEmpty()) {
            Function1 function1 = new WebViewFactory(addCardViewModel, webViewAddCardFragment, str, mutableState, mutableFloatState);
            composer.updateRememberedValue(function1);
            it = function1;
        }
        composer.endReplaceableGroup();
        Function1 function12 = (Function1) it;
        AddCardViewModel addCardViewModel2 = this.viewModel;
        // The reloader depends only on the model, so it gets its own group keyed on that value
        // alone.
        composer.startReplaceableGroup(1157296644);
        boolean changed2 = composer.changed(addCardViewModel2);
        Object it2 = composer.rememberedValue();
        if (changed2 || it2 == Composer.Companion.getEmpty()) {
            Function1 function13 = new WebViewReloader(addCardViewModel2);
            composer.updateRememberedValue(function13);
            it2 = function13;
        }
        composer.endReplaceableGroup();
        // AndroidView runs the factory once to create the WebView, then runs the update block
        // after creation and on later updates. So the getCardNumber() page is loaded by the
        // factory and loaded again by the reloader.
        AndroidView_androidKt.AndroidView(function12, null, (Function1) it2, composer, 0, 2);
        // Overlays the network error alert while the model's isLoading() is true. The key
        // 2133942652 is the one NetworkErrorContent traces under.
        AnimatedVisibilityKt.AnimatedVisibility(this.viewModel.isLoading(), null, null, null, null, ComposableLambdaKt.composableLambda(composer, 2133942652, true, new NetworkErrorContent(this.activity)), composer, 196608, 30);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
