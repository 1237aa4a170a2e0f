package com.mirotra.customer.core.payment.fragments;

import jg.Unit;

import ug.Function0;

import vg.Lambda;

final class BackAction extends Lambda implements Function0<Unit> {
    final WebViewAddCardFragment fragment;

    public final void goBack() {
        this.fragment.requireActivity().onBackPressed();
    }

    @Override
    public Object invoke() {
        goBack();
        return Unit.INSTANCE;
    }

    BackAction(WebViewAddCardFragment webViewAddCardFragment) {
        super(0);
        this.fragment = webViewAddCardFragment;
    }
}
