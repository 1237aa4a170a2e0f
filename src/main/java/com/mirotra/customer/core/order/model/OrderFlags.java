/*
 * Declares the yes/no status queries an order answers (cancel, modify, pay, delivery, paid,
 * refund, review) and a readable and writable payment instrument.
 */
package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.payment.models.PaymentInstrument;

public interface OrderFlags {

    boolean isCancellable();

    boolean isModifiable();

    PaymentInstrument getPaymentInfo();

    boolean isPayable();

    boolean isDelivery();

    void setPaymentInfo(PaymentInstrument paymentInfo);

    boolean isPaid();

    boolean isRefundable();

    boolean isReviewable();
}
