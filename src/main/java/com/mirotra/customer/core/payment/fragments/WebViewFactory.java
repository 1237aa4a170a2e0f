/*
 * Factory that AndroidView calls once to create the card WebView. It sizes the view to its parent
 * and enables JavaScript. It attaches SslWebViewClient for page state, binding and SSL decisions,
 * and ProgressChromeClient for progress. Then it starts loading the model's getCardNumber() URL.
 */
package com.mirotra.customer.core.payment.fragments;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WebViewFactory extends Lambda implements Function1 {
    final AddCardViewModel model;
    final WebViewAddCardFragment fragment;
    final String storeId;
    final MutableState pageLoading;
    final MutableFloatState progress;

    WebViewFactory(AddCardViewModel addCardViewModel, WebViewAddCardFragment webViewAddCardFragment, String str, MutableState mutableState, MutableFloatState mutableFloatState) {
        super(1);
        this.model = addCardViewModel;
        this.fragment = webViewAddCardFragment;
        this.storeId = str;
        this.pageLoading = mutableState;
        this.progress = mutableFloatState;
    }

    public final WebView createWebView(Context context) {
        Intrinsics.checkNotNullParameter(context, "it");
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SslWebViewClient(model, fragment, storeId, pageLoading));
        webView.setWebChromeClient(new ProgressChromeClient(progress));
        // The clients are attached before loadUrl, so the first page's start, progress and SSL
        // callbacks reach them.
        webView.loadUrl(model.getCardNumber());
        return webView;
    }

    @Override
    public Object invoke(Object obj) {
        return createWebView((Context) obj);
    }
}
