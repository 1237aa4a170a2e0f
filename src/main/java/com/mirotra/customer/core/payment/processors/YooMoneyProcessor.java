/*
 * Runs the web-form payment for the YOO_MONEY type: saved cards are listed and deleted through the
 * auth API, and payments go through the order API. createPaymentForm calls tryPay2 and builds a
 * PaymentResult straight from the response's form URL and payment id, with no body.
 * completeFormPayment and chargeInstrument both finish with savePayment2, the latter after
 * tryPay2. findInstrument always hands back a new instrument rather than null. Creating
 * instruments and paying with a new instrument fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;

import rx.Single;

import capabilities.ProcessorCapabilities;

import app.payment.dto.CardPaymentDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import responses.CardListResponse;
import responses.GatewayResponse;

public class YooMoneyProcessor extends BasePaymentProcessor {

    public YooMoneyProcessor() {
        super(createConfig(), PaymentProcessorType.YOO_MONEY);
    }

    private static ProcessorCapabilities createConfig() {
        // All eight capability flags are false for this processor.
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    @Override
    public String getReturnUrl() {
        return "https://checkout-ru.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }


    @Override
    protected Single createInstrument(PaymentRequest request, String requestId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single fetchInstruments(String idempotenceToken) {
        // The bindings response becomes a list through toPaymentList, empty when no cards come
        // back.
        return Application.getAppComponent().authApi()
                .getBindings2(idempotenceToken)
                .map(r->toPaymentList(r));
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String requestId) {
        // The binding is deleted by instrument id and request id with a null third argument;
        // paymentInstrument must be non-null.
        return Application.getAppComponent().authApi().deleteBinding2(
                paymentInstrument.getId(),
                requestId,
                null);
    }

    @Override
    protected Single completeFormPayment(String idempotenceToken, String requestId, PaymentInstrument paymentInstrument) {
        // Runs after the form completes; a null instrument sends a null card id.
        return Application.getAppComponent().getOrderApi().savePayment2(
                idempotenceToken,
                requestId,
                paymentInstrument != null ? paymentInstrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String idempotenceToken, String requestId) {
        // Never returns null: every call builds a new instrument from the fixed id "not null", the
        // YOO_MONEY type and two null arguments, whatever the token and request id are.
        return PaymentInstrument.create("not null", PaymentProcessorType.YOO_MONEY, null, null);
    }

    @Override
    protected Single chargeInstrument(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // A placeholder or offline instrument sends a null card id, and instrument must be
        // non-null; tryPay2 is followed by savePayment2.
        String cardId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                    .flatMap(r -> queryStatus(idempotenceToken, requestId, r));
    }

    @Override
    protected Single createPaymentForm(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // Same card-id rule as chargeInstrument, but a null instrument is accepted and sends a
        // null card id.
        String cardId = instrument == null || instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // The tryPay2 response is mapped straight to a PaymentResult, and no form payload is
        // parsed on this path.
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                .map(r -> buildResult(r))
                ;
    }

    @Override
    protected Single payWithNewInstrument(String idempotenceToken, String requestId, BigDecimal amount, PaymentRequest request) {
        return Single.error(new NotSupportedException());
    }


    /**
     * Null data or a null cards list gives an empty list, and cards whose toPaymentBinding returns
     * null are skipped.
     */
    private static List toPaymentList(CardListResponse response) {
        List<PaymentInstrument> cards = new ArrayList<>();
        CardListResponse.CardListPayload body = response.data;
        if (body != null && body.cards != null)
            for (CardPaymentDetails card : body.cards) {
                PaymentInstrument instrument = card.toPaymentBinding();
                if (instrument != null) {
                    cards.add(instrument);
                }
            }
        return cards;
    }

    /**
     * The gateway response is not read; the payment is saved with a null card id.
     */
    private static Single queryStatus(String idempotenceToken, String requestId, GatewayResponse response) {
        return Application.getAppComponent().getOrderApi().savePayment2(idempotenceToken, requestId, null);
    }

    /**
     * formUrl and paymentId are taken from response.data with a null body and usePost left unset.
     * data is read without a null check, so a response without data fails the Single inside map.
     */
    private static PaymentResult buildResult(GatewayResponse response) {
        return new PaymentResult(response.data.formUrl, null,
                response.data.paymentId);
    }

}
