/*
 * Adapts PaymentPresenterFactory to a javax.inject Provider for Dagger: get delegates to the
 * static providePresenter, which asks the factory for a presenter and rejects a null result.
 */
package ixdavik;

import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentPresenterProvider implements Provider<PaymentPresenter> {
  private final PaymentPresenterFactory factory;

  public PaymentPresenterProvider(PaymentPresenterFactory factory) {
    this.factory = factory;
  }

  @Override
  public PaymentPresenter get() {
    return providePresenter(factory);
  }

  public static PaymentPresenterProvider create(PaymentPresenterFactory factory) {
    return new PaymentPresenterProvider(factory);
  }

  public static PaymentPresenter providePresenter(PaymentPresenterFactory factory) {
    // checkNotNull throws NullPointerException with this message when the factory returns null;
    // otherwise the presenter, freshly built on each call, passes through unchanged.
    return Preconditions.checkNotNull(factory.createPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
