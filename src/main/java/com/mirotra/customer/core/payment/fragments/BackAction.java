/*
 * Zero-argument function object that presses back on the fragment's activity. The completion
 * screen uses it as the Cancel button action.
 */
package com.mirotra.customer.core.payment.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class BackAction extends Lambda implements Function0 {
    final WebViewAddCardFragment fragment;

    /**
     * requireActivity() throws if the fragment is no longer attached when the button is pressed.
     */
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
