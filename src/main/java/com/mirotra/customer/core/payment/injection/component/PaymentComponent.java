/*
 * Declares one injection entry point for each payment activity; an implementation fills the
 * activity passed in with its presenter.
 */
package com.mirotra.customer.core.payment.injection.component;

import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import injection.ComponentAnnotation;

@ComponentAnnotation
/**
  * Injects the payment presenter into the hosting payment activities.
  */
public interface PaymentComponent {
    void injectMobile(MobilePaymentActivity mobilePaymentActivity);

    void injectPayment(PaymentActivity paymentActivity);
}
