/*
 * Picks which payment presenter implementation to build from a flag set at construction: when
 * enabled is true each createPresenter call returns a new PushPaymentPresenter, otherwise a new
 * PaymentActivityPresenter, both given the same PaymentSource.
 */
package ixdavik;

import com.mirotra.customer.core.payment.injection.presenter.PaymentActivityPresenter;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.injection.presenter.PushPaymentPresenter;
import paymentview.PaymentSource;

public class PaymentPresenterFactory {
    private PaymentSource source;
    private final Boolean enabled;

    public PaymentPresenterFactory(PaymentSource source, Boolean enabled) {
        this.source = source;
        this.enabled = enabled;
    }

    public PaymentPresenter createPresenter() {
        PaymentPresenter res;
        // enabled is a boxed Boolean and is unboxed here, so it must be non-null or this throws
        // NullPointerException.
        if (enabled) {
            res = new PushPaymentPresenter(source);
        } else {
            res = new PaymentActivityPresenter(source);
        }
        return res;
    }

}
