/*
 * AndroidView update block that loads the model's getCardNumber() URL into the existing WebView.
 * OpenWebViewContent remembers it per model. It runs after the factory creates the view and again
 * on later updates, and each run restarts the load.
 */
package com.mirotra.customer.core.payment.fragments;

import android.webkit.WebView;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WebViewReloader extends Lambda implements Function1 {
    final AddCardViewModel model;

    public final void reload(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "it");
        webView.loadUrl(this.model.getCardNumber());
    }

    @Override
    public Object invoke(Object obj) {
        reload((WebView) obj);
        return Unit.INSTANCE;
    }

    WebViewReloader(AddCardViewModel addCardViewModel) {
        super(1);
        this.model = addCardViewModel;
    }
}
