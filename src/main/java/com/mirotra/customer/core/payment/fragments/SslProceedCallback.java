package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

import ii.a_2;

final class SslProceedCallback implements a_2 {
    final SslErrorHandler handler;

    SslProceedCallback(SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    @Override
    public final void call() {
        this.handler.proceed();
    }
}
