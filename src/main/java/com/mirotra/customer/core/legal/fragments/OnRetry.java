package com.mirotra.customer.core.legal.fragments;

import jg.Unit;

import ug.Function0;

import vg.Lambda;

/**
 * Passed to SideEffect; each call asks the view model to load the legal text again.
 */
final class OnRetry extends Lambda implements Function0 {
    final com.mirotra.customer.core.legal.models.WebLegalViewModel viewModel;

    public final void onRetry() {
        viewModel.loadLegalInfo();
    }

    OnRetry(com.mirotra.customer.core.legal.models.WebLegalViewModel viewModel) {
        super(0);
        this.viewModel = viewModel;
    }

    @Override // ug.Function0
    public Object invoke() {
        onRetry();
        return Unit.INSTANCE;
    }
}
