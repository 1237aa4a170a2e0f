/*
 * Assigns a PaymentPresenter to a MobilePaymentActivity's presenter field, taking a value from the
 * supplied provider on every injection. injectMembers casts its argument and calls inject, which
 * passes the provider's value to the static injectPresenter.
 */
package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MobilePaymentActivityPresenterInjector implements MembersInjector {
    private final Provider<PaymentPresenter> presenterProvider;

    public MobilePaymentActivityPresenterInjector(Provider<PaymentPresenter> presenter) {
        this.presenterProvider = presenter;
    }

    public static MembersInjector create(Provider<PaymentPresenter> presenter) {
        return new MobilePaymentActivityPresenterInjector(presenter);
    }

    public static void injectPresenter(MobilePaymentActivity instance, PaymentPresenter presenter) {
        instance.presenter = presenter;
    }

    public void inject(MobilePaymentActivity instance) {
        injectPresenter(instance, this.presenterProvider.get());
    }

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any object that is not a MobilePaymentActivity.
        inject((MobilePaymentActivity) instance);
    }
}
