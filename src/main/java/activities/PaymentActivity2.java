/*
 * Lets code holding only the activity reach its payment presenter through this one getter.
 */
package activities;

import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;

/**
 * Host of the payment fragments: the activity that owns the payment presenter (PaymentActivity).
 */
public interface PaymentActivity2 {
    PaymentPresenter getPresenter();
}
