/*
 * Declares the calls a payment screen makes on its presenter: starting, confirming and finishing
 * payments, setting payment details, removing a card, paying tips and bills, and showing errors.
 */
package com.mirotra.customer.core.payment.injection.presenter;

import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.ScheduleInfo;

public interface PaymentPresenter {
    void startPayment(PaymentInstrument paymentInstrument, boolean strictProviderMode);

    void setPaymentInfo(PaymentRequest paymentInfo);

    void removeCard(PaymentInstrument instrument);

    void confirmOrder();

    void payAmount(ScheduleInfo scheduleInfo);

    void payBill();

    void finishPayment();

    void checkPayment(PaymentInstrument paymentInstrument);

    void showError(String message);
}
