/*
 * Chrome client that copies the WebView's load progress into a float state remembered by
 * OpenWebView, so Compose code can read it.
 */
package com.mirotra.customer.core.payment.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressChromeClient extends WebChromeClient {
    final MutableFloatState progress;

    ProgressChromeClient(MutableFloatState mutableFloatState) {
        this.progress = mutableFloatState;
    }

    @Override
    public void onProgressChanged(WebView webView, int i10) {
        Intrinsics.checkNotNullParameter(webView, "view");
        // WebView reports progress as an integer from 0 to 100. It is stored unscaled, so a
        // half-loaded page gives 50.0f.
        this.progress.setFloatValue((float) i10);
    }
}
