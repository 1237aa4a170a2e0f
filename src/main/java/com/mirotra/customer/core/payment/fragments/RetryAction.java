/*
 * Function object bound to one model and store id. Invoking it calls startAddCard with that store
 * id. The completion screen remembers it as the Retry button action, keyed on both values.
 */
package com.mirotra.customer.core.payment.fragments;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class RetryAction extends Lambda implements Function0 {
    final AddCardViewModel model;
    final String storeId;

    public final void retry() {
        this.model.startAddCard(this.storeId);
    }

    @Override
    public Object invoke() {
        retry();
        return Unit.INSTANCE;
    }

    RetryAction(AddCardViewModel addCardViewModel, String str) {
        super(0);
        this.model = addCardViewModel;
        this.storeId = str;
    }
}
