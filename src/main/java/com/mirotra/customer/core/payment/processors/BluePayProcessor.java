/*
 * Handles the BLUE_PAY processor with the stand-alone flow: cards are added through the auth API's
 * createPaymentBinding2, and existing ones are charged through the order API. Adding a card sends
 * the request under a freshly generated request id. Before conversion, a missing card-holder name
 * is filled in from the request, and the request's default flag is copied onto the resulting
 * instrument. Charging runs tryPay2 and then savePayment2. Listing, deleting, web forms, form
 * completion and paying with a new instrument fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;

import capabilities.ProcessorCapabilities;

import app.payment.dto.CardPaymentDetails;

import java.math.BigDecimal;
import java.util.UUID;

import responses.DeepStackResponse;
import responses.GatewayResponse;

public class BluePayProcessor extends BasePaymentProcessor {

    public BluePayProcessor() {
        super(createConfig(), PaymentProcessorType.BLUE_PAY);
    }

    private static ProcessorCapabilities createConfig() {
        // Only the second, third and fourth capability flags are set.
        return new ProcessorCapabilities(false, true, true, true, false, false, false, false);
    }

    @Override
    public String getReturnUrl() {
        return "https://checkout-uk.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.STAND_ALONE;
    }

    @Override
    protected Single createInstrument(PaymentRequest request, String idempotenceToken) {
        // The caller supplies idempotenceToken, but every call makes a new random UUID as the
        // request id, so two calls never share one.
        String requestId = UUID.randomUUID().toString();
        return Application.getAppComponent().authApi().createPaymentBinding2(
                                request,
                                idempotenceToken,
                                requestId)
                        .map(r->buildPayment(request, r) );
    }

    @Override
    protected Single completeFormPayment(String idempotenceToken, String requestId, PaymentInstrument paymentInstrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    public PaymentInstrument findInstrument(String idempotenceToken, String requestId) {
        // Always returns null; no lookup is made.
        return null;
    }

    @Override
    protected Single fetchInstruments(String idempotenceToken) {
        return Single.error(new NotSupportedException());
    }


    @Override
    protected Single chargeInstrument(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // A placeholder or offline instrument sends a null card id; otherwise the instrument's own
        // id is charged, and instrument must be non-null.
        String cardId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // Success of tryPay2 leads on to savePayment2 under the same token and request id, and an
        // error from either call fails the Single.
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                .flatMap(r -> queryStatus(idempotenceToken, requestId, r));
    }


    @Override
    protected Single createPaymentForm(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single payWithNewInstrument(String idempotenceToken, String requestId, BigDecimal amount, PaymentRequest request) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String idempotenceToken) {
        return Single.error(new NotSupportedException());
    }

    /**
     * The response's card details are changed before conversion: a null or empty cardHolderName is
     * replaced by the request's name, so an empty name with request name "X" yields an instrument
     * named "X", and isDefault is then copied from the request.
     */
    private static PaymentInstrument buildPayment(PaymentRequest request, DeepStackResponse response) {

        CardPaymentDetails details = response.data;

        // if card holder name is empty -> get from payment request.
        if (TextUtils.isEmpty(details.cardHolderName))
            details.cardHolderName = request.getCardHolderName();

        PaymentInstrument instrument = details.toPaymentBinding();
        instrument.isDefault = request.isDefault;
        return instrument;
    }

    /**
     * The gateway response is not read; the payment is saved with a null card id.
     */
    private static Single queryStatus(String idempotenceToken, String requestId, GatewayResponse response) {
        return Application.getAppComponent().getOrderApi().savePayment2(idempotenceToken, requestId, null);
    }
}
