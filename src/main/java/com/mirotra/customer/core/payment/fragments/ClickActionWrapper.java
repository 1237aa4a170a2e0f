/*
 * Wraps a Function0 so a Button can call it. invoke() forwards to the wrapped action and always
 * returns Unit, whatever that action returned.
 */
package com.mirotra.customer.core.payment.fragments;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ClickActionWrapper extends Lambda implements Function0 {
    final Function0 action;

    ClickActionWrapper(Function0 function0) {
        super(0);
        this.action = function0;
    }

    public final void invokeAction() {
        this.action.invoke();
    }

    @Override
    public Object invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }
}
