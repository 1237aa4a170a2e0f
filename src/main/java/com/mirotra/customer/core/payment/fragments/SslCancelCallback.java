/*
 * Rx Action0 that cancels the pending SSL request through its handler and then calls the model's
 * startLoading(). SslWebViewClient runs it when the server certificate is rejected.
 */
package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import rx.functions.Action0;

final class SslCancelCallback implements Action0 {
    final SslErrorHandler handler;
    final AddCardViewModel model;

    SslCancelCallback(SslErrorHandler sslErrorHandler, AddCardViewModel addCardViewModel) {
        this.handler = sslErrorHandler;
        this.model = addCardViewModel;
    }

    @Override
    public final void call() {
        this.handler.cancel();
        this.model.startLoading();
    }
}
