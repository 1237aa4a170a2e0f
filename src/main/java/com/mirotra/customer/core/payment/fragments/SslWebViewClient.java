/*
 * WebViewClient for the card page. It turns page start and finish into the shared pageLoading
 * state. It asks the model to create a binding when a loading URL begins with the model's
 * getCardholderName() value. It logs load errors and decides SSL errors: the handler proceeds only
 * when DeviceUtils.isTrustedCertificate accepts the certificate bytes. Otherwise the request is
 * cancelled and the model's startLoading() runs.
 */
package com.mirotra.customer.core.payment.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import androidx.compose.runtime.MutableState;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.payment.models.AddCardViewModel;
import com.yumasoft.ypos.tashkent.customer.R;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SslWebViewClient extends WebViewClient {
    final AddCardViewModel model;
    final WebViewAddCardFragment fragment;
    final String storeId;
    final MutableState pageLoading;

    SslWebViewClient(AddCardViewModel addCardViewModel, WebViewAddCardFragment webViewAddCardFragment, String str, MutableState mutableState) {
        this.model = addCardViewModel;
        this.fragment = webViewAddCardFragment;
        this.storeId = str;
        this.pageLoading = mutableState;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        // Set to false here and to true in onPageStarted, so pageLoading is true only between the
        // start and end of a page load.
        this.pageLoading.setValue(false);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        // Case-sensitive prefix test, since ignoreCase is false. With a prefix P, a URL of P
        // followed by any query string matches. createBinding runs on every matching page start,
        // not only the first.
        if (StringsKt.startsWith(str, this.model.getCardholderName(), false)) {
            // requireActivity() throws if the fragment has been detached by the time the page
            // starts.
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            this.model.createBinding(requireActivity, this.storeId);
        }
        // Set after the binding check, so it becomes true whether or not that branch ran.
        this.pageLoading.setValue(true);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        // Only logs the failure. Page state and the model are left unchanged, so a load error does
        // not change the flow from here.
        Logger.infoWithTag(WebViewAddCardFragment.readTag(this.fragment), "onReceivedError error from URL: " + webResourceRequest.getUrl());

        // The error may arrive null, and the guard skips it. A null description is logged as
        // "Unknown web error".
        if (webResourceError != null) {
            Logger.infoWithTag(WebViewAddCardFragment.readTag(this.fragment), "onReceivedError error: " + (webResourceError.getDescription() != null ? webResourceError.getDescription().toString() : "Unknown web error"));
        }
    }

    @Override
    @SuppressLint({"WebViewClientOnReceivedSslError"})
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
        // Throws if the error is null, before anything is logged or decided.
        Intrinsics.checkNotNull(sslError);
        // saveState puts the certificate into a Bundle, and its encoded bytes are read back below
        // under the "x509-certificate" key.
        Bundle saveState = SslCertificate.saveState(sslError.getCertificate());

        int i10;
        // Picks a message resource from the primary error only. Any code not listed falls back to
        // the generic certificate message. The message is used only for logging.
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                i10 = R.string.notification_error_ssl_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                i10 = R.string.notification_error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                i10 = R.string.notification_error_ssl_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                i10 = R.string.notification_error_ssl_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                i10 = R.string.notification_error_ssl_date_invalid;
                break;
            case SslError.SSL_INVALID:
                i10 = R.string.notification_error_ssl_invalid;
                break;
            default:
                i10 = R.string.ssl_certificate_error;
                break;

        }

        Logger.errorWithTag(WebViewAddCardFragment.readTag(this.fragment), " SSL error: " + sslError);
        Logger.errorWithTag(WebViewAddCardFragment.readTag(this.fragment), " SSL error: " + this.fragment.getString(i10));
        // The decision rests only on DeviceUtils.isTrustedCertificate for these bytes. The error
        // code chosen above does not change the outcome.
        if (!DeviceUtils.isTrustedCertificate(saveState.getByteArray("x509-certificate"))) {
            // Runs the cancel callback at once: the handler is cancelled, then startLoading()
            // runs. The return keeps proceed() from also being called on the same handler.
            new SslCancelCallback(sslErrorHandler, this.model).call();
            return;
        }
        sslErrorHandler.proceed();
    }
}
