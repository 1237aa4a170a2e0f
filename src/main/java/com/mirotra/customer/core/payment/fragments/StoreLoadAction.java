/*
 * Function object that asks the model for payment process data for one store. WebViewContent
 * remembers it keyed on the model and store id and hands it to SideEffect, so the request runs
 * after each successful composition of that content.
 */
package com.mirotra.customer.core.payment.fragments;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class StoreLoadAction extends Lambda implements Function0 {
    final AddCardViewModel model;
    final String storeId;

    public final void requestStore() {
        this.model.requestPaymentProcessData(this.storeId);
    }

    @Override
    public Object invoke() {
        requestStore();
        return Unit.INSTANCE;
    }

    StoreLoadAction(AddCardViewModel addCardViewModel, String str) {
        super(0);
        this.model = addCardViewModel;
        this.storeId = str;
    }
}
