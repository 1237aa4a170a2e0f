/*
 * Runs the web-form payment for the MASTER_CARD type, keeping saved cards through the auth API and
 * payments through the order API. createPaymentForm calls tryPay2 and unwraps the response data.
 * It then builds a PaymentResult that points at a bundled local asset page, with the server's
 * requestPayload appended as the params query value. completeFormPayment and chargeInstrument both
 * end in savePayment2, the latter after tryPay2. Creating instruments and paying with a new
 * instrument fail with NotSupportedException.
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
import app.payment.dto.PaymentResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import responses.CardListResponse;
import responses.GatewayResponse;

public class MasterCardProcessor extends BasePaymentProcessor {

    public MasterCardProcessor() {
        super(createConfig(), PaymentProcessorType.MASTER_CARD);
    }

    private static ProcessorCapabilities createConfig() {
        // All eight capability flags are false for this processor.
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    @Override
    public String getReturnUrl() {
        return "https://checkout.example/paymentComplete";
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
        // The bindings response is turned by toPaymentList into a list, which is empty when no
        // cards come back.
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
        // Always returns null.
        return null;
    }

    @Override
    protected Single chargeInstrument(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // A placeholder or offline instrument sends a null card id, and instrument must be
        // non-null; tryPay2 is then followed by savePayment2.
        String cardId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                    .flatMap(r -> queryStatus(idempotenceToken, requestId, r));
    }

    @Override
    protected Single createPaymentForm(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // Same card-id rule as chargeInstrument, but a null instrument is accepted and also sends
        // a null card id.
        String cardId = instrument == null || instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // requestPayload is not checked for emptiness on this path; whatever string arrives is
        // carried into the asset URL.
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                .map(r -> getForm(r))
                .flatMap(r -> buildFormResult(r))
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
     * Returns the payload that holds requestPayload and paymentId.
     */
    private static PaymentResponse getForm(GatewayResponse response) {
        return response.data;
    }

    private static PaymentResult buildMasterCardPayment(String paramsString, PaymentResponse paymentRequest, String masterCardHtmlPage) {
        String url = "file:///android_asset/mastercard_payment.html?params=" + paramsString;
        PaymentResult res = new PaymentResult(url, null, paymentRequest.paymentId);
        res.usePost = true;
        return res;
    }

    /**
     * The mapped value r and the captured paramsString both hold requestPayload, so
     * buildMasterCardPayment gets the same string in two argument positions.
     */
    private static Single buildFormResult(PaymentResponse response) {
        String paramsString = response.requestPayload;
        return Single.just(paramsString).map(r->buildMasterCardPayment(paramsString, response, r));
    }

}
