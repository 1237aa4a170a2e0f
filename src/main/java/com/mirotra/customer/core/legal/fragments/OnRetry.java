/*
 * Wraps a WebLegalViewModel so that invoking it as a no-argument Kotlin function calls
 * loadLegalInfo; ShowWebInfo hands it to SideEffect, which runs it after each successful
 * composition.
 */
package com.mirotra.customer.core.legal.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class OnRetry extends Lambda implements Function0 {
    final com.mirotra.customer.core.legal.models.WebLegalViewModel viewModel;

    public final void onRetry() {
        viewModel.loadLegalInfo();
    }

    OnRetry(com.mirotra.customer.core.legal.models.WebLegalViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        onRetry();
        return Unit.INSTANCE;
    }
}
