package com.mirotra.customer.core.payment.fragments;

import j0.c_2;

import ug.q_2;

/**
 * Holds the single composable lambda for the web view loading screen, created once in the static
 * initializer.
 */
public final class ComposableSingletons$WebViewAddCardFragmentKt {
    public static final ComposableSingletons$WebViewAddCardFragmentKt INSTANCE = new ComposableSingletons$WebViewAddCardFragmentKt();

    public static q_2 lambda;

    static {
        // The key must match the one WebViewLoadingLambda passes when tracing.
        lambda = c_2.c(-1814504979, false, WebViewLoadingLambda.INSTANCE);
    }

    public final q_2 getLambda() {
        return lambda;
    }
}
