/*
 * The calls fall into progress and messages, the steps of choosing and confirming a payment, and
 * three ways to pay. Payment runs in the background with a saved instrument or the entered card,
 * or through the processor's web form, or through the card entry form. The endings are success,
 * one of three error kinds, empty, and finish. getViewModel hands the presenter the screen's
 * PaymentDetailsViewModel.
 */
package paymentview;

import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

/**
 * Screen a payment presenter drives: PaymentActivity (order checkout) and MobilePaymentActivity
 * (payment approved from a push) implement it.
 */
public interface PaymentSource {
    PaymentDetailsViewModel getViewModel();

    void showProgress();

    void showMessage(String message);

    /**
     * Shows the instruments to pay with, or, on the push screen, the order with its confirm button.
     */
    void showPaymentMethods();

    /**
     * Shows the order to confirm before it is paid.
     */
    void confirmPayment();

    void askForTip();

    /**
     * Pays in the background (BindingPaymentService) with a saved instrument or, when it is null,
     * with the entered card.
     */
    void proceedWithPayment(PaymentInstrument paymentInstrument, PaymentRequest paymentRequest);

    /**
     * Opens the processor's payment web form for the instrument.
     */
    void openWebForm(PaymentInstrument paymentInstrument);

    /**
     * Opens the card entry form with the fields the processor needs.
     */
    void showFormFields(boolean cardNameRequired, boolean cvvRequired, boolean nameDivided,
                        boolean titleRequired, boolean addressRequired, boolean postalRequired);

    void navigateToSuccess();

    /**
     * Three separate calls keep order, general and payment failures apart.
     */
    void showOrderError(Throwable error);

    void showException(Throwable error);

    void showPaymentError(Throwable error);

    void onEmpty();

    void finish();
}
