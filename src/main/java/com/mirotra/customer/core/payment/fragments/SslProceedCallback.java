/*
 * Rx Action0 that tells the SslErrorHandler it holds to proceed, so the WebView continues loading
 * past the SSL error it reported.
 */
package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

import rx.functions.Action0;

final class SslProceedCallback implements Action0 {
    final SslErrorHandler handler;

    SslProceedCallback(SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    @Override
    public final void call() {
        this.handler.proceed();
    }
}
