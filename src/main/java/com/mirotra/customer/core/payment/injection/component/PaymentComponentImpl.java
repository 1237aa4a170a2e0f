/*
 * Supplies payment presenters to the two payment activities. The builder collects a
 * PaymentPresenterFactory and an AppComponent, rejects null values as they are set and refuses to
 * build if either one is missing. Each inject call then asks PaymentPresenterProvider for a
 * presenter made from the stored factory and hands it to that activity's presenter injector.
 */
package com.mirotra.customer.core.payment.injection.component;

import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivityPresenterInjector;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivityPresenterInjector;
import dagger.internal.Preconditions;
import ixdavik.PaymentPresenterFactory;
import ixdavik.PaymentPresenterProvider;

public final class PaymentComponentImpl implements PaymentComponent {
  /**
   * Kept for the component's lifetime and used by both inject paths.
   */
  private final PaymentPresenterFactory presenterFactory;

  private PaymentComponentImpl(PaymentPresenterFactory presenterFactoryParam,
      AppComponent appComponentParam) {
    this.presenterFactory = presenterFactoryParam;
  }

  public static PaymentComponentBuilder builder() {
    return new PaymentComponentBuilder();
  }

  /**
   * Makes one providePresenter call per injection, so each activity receives whatever the provider
   * returns for that call.
   */
  private MobilePaymentActivity injectMobileActivity(MobilePaymentActivity instance) {
    MobilePaymentActivityPresenterInjector.injectPresenter(instance, PaymentPresenterProvider.providePresenter(presenterFactory));
    return instance;
  }

  private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
    PaymentActivityPresenterInjector.injectPresenter(instance, PaymentPresenterProvider.providePresenter(presenterFactory));
    return instance;
  }

  @Override
  public void injectMobile(MobilePaymentActivity mobilePaymentActivity) {
    injectMobileActivity(mobilePaymentActivity);
  }

  @Override
  public void injectPayment(PaymentActivity paymentActivity) {
    injectPaymentActivity(paymentActivity);
  }

  public static final class PaymentComponentBuilder {
    private PaymentPresenterFactory presenterFactory;

    private AppComponent dependencies;

    private PaymentComponentBuilder() {
    }

    /**
     * checkNotNull throws NullPointerException at once, so a null value never reaches build.
     */
    public PaymentComponentBuilder appComponent(AppComponent appComponent) {
      this.dependencies = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Throws IllegalStateException if either setter was never called; the setters may run in any
     * order, and a repeated call keeps the last value.
     */
    public PaymentComponent build() {
      Preconditions.checkBuilderRequirement(presenterFactory, PaymentPresenterFactory.class);
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new PaymentComponentImpl(presenterFactory, dependencies);
    }

    public PaymentComponentBuilder presenterFactory(PaymentPresenterFactory presenterFactory) {
      this.presenterFactory = Preconditions.checkNotNull(presenterFactory);
      return this;
    }
  }
}
