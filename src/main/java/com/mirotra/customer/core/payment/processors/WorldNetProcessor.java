/*
 * Handles the WORLD_NET processor with the stand-alone flow. It adds cards through the auth API,
 * charges saved ones through the order API and deletes bindings. Adding a card sends the request
 * under a fresh random request id. The returned card details then take the request's card-holder
 * name when their own is empty, and the request's default flag. Charging runs tryPay2 and then
 * savePayment2. Listing, web forms, form completion and paying with a new instrument fail with
 * NotSupportedException.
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

public class WorldNetProcessor extends BasePaymentProcessor {

    public WorldNetProcessor() {
        super(createConfig(), PaymentProcessorType.WORLD_NET);
    }

    private static ProcessorCapabilities createConfig() {
        // Only the second capability flag is set.
        return new ProcessorCapabilities(false, true, false, false, false, false, false, false);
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
        // Each call generates its own random UUID request id, independent of the caller's
        // idempotenceToken.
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
        // Always returns null; no instrument is looked up.
        return null;
    }

    @Override
    protected Single fetchInstruments(String idempotenceToken) {
        // Listing saved cards is not offered, so the Single fails at once with
        // NotSupportedException.
        return Single.error(new NotSupportedException());
    }


    @Override
    protected Single chargeInstrument(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // A placeholder or offline instrument sends a null card id, letting tryPay2 run without a
        // stored card; instrument must be non-null.
        String cardId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // Once tryPay2 succeeds, queryStatus saves the payment under the same token and request
        // id, and an error from either call ends the Single.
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
        // Deletion sends the instrument id, the passed token and the instrument's clientSideId;
        // paymentInstrument must be non-null because both fields are read.
        return Application.getAppComponent().authApi().deleteBinding2(
                paymentInstrument.getId(),
                idempotenceToken,
                paymentInstrument.clientSideId);
    }

    /**
     * The response's card details get the request's name when cardHolderName is null or empty, are
     * converted, and then take isDefault from the request.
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
