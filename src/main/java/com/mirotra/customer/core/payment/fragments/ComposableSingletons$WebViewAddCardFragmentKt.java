/*
 * Holds one shared composable lambda, built once in the static initializer from
 * WebViewLoadingLambda.INSTANCE under the same key that lambda reports when tracing, so every
 * caller reuses one instance.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$WebViewAddCardFragmentKt {
    public static final ComposableSingletons$WebViewAddCardFragmentKt INSTANCE = new ComposableSingletons$WebViewAddCardFragmentKt();

    public static Function3 lambda;

    static {
        lambda = ComposableLambdaKt.composableLambdaInstance(-1814504979, false, WebViewLoadingLambda.INSTANCE);
    }

    public final Function3 getLambda() {
        return lambda;
    }
}
