/*
 * Assigns a PaymentPresenter to a PaymentActivity's package-private presenter field, taking a
 * value from the supplied provider on every injection. injectMembers casts its argument and calls
 * inject, which passes the provider's value to the static injectPresenter.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentActivityPresenterInjector implements MembersInjector {
    private final Provider<PaymentPresenter> presenterProvider;

    public PaymentActivityPresenterInjector(Provider<PaymentPresenter> presenter) {
        this.presenterProvider = presenter;
    }

    public static MembersInjector create(Provider<PaymentPresenter> presenter) {
        return new PaymentActivityPresenterInjector(presenter);
    }

    public static void injectPresenter(PaymentActivity instance, PaymentPresenter presenter) {
        instance.presenter = presenter;
    }

    public void inject(PaymentActivity instance) {
        injectPresenter(instance, this.presenterProvider.get());
    }

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any object that is not a PaymentActivity.
        inject((PaymentActivity) instance);
    }
}
