/*
 * OpenBank processor for the web-form flow in which the gateway supplies only a URL.
 * createPaymentForm starts the payment with tryPay2 and returns a PaymentResult holding the form
 * URL and reference with no payload, so nothing is posted or parsed on the device. Saved
 * instruments are listed and deleted through the auth API bindings. Both chargeInstrument and
 * completeFormPayment end by saving the payment with a null instrument id. Creating an instrument
 * or paying with a new one fails with NotSupportedException, and findInstrument never finds
 * anything.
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

import responses.CardListResponse;
import responses.GatewayResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OpenBankPaymentProcessor extends BasePaymentProcessor {
    public OpenBankPaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.OPEN_BANK);
    }

    private static ProcessorCapabilities createCapabilities() {
        // Only the second of the eight capability flags is true.
        return new ProcessorCapabilities(false, true, false, false, false, false, false, false);
    }

    /**
     * Returns an empty list when the payload or its card list is null, and skips cards whose
     * conversion gives null.
     */
    private static List toInstruments(CardListResponse cardListResponse) {
        List arrayList = new ArrayList();
        Object payload = cardListResponse.data;
        if (payload != null && ((CardListResponse.CardListPayload) payload).cards != null) {
            for (CardPaymentDetails cardPaymentDetails : ((CardListResponse.CardListPayload) payload).cards) {
                PaymentInstrument paymentInstrument = cardPaymentDetails.toPaymentBinding();
                if (paymentInstrument != null) {
                    arrayList.add(paymentInstrument);
                }
            }
        }
        return arrayList;
    }

    /**
     * The gateway response is not read; the save runs only after tryPay2 emits.
     */
    private static Single completeAfterCharge(String tenantId, String orderId, GatewayResponse gatewayResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }

    private static PaymentResult createPaymentResult(GatewayResponse gatewayResponse) {
        // The payload is null, unlike Cardstream's fetched page or MyPos's encoded body;
        // gatewayResponse.data must be present for formUrl and reference to be read.
        return new PaymentResult(gatewayResponse.data.formUrl, null, gatewayResponse.data.reference);
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public String getReturnUrl() {
        // Differs from the return address shared by the other four processors.
        return "https://checkout-ru.example/paymentComplete";
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public BasePaymentProcessor.PaymentFlow getPaymentFlow() {
        return BasePaymentProcessor.PaymentFlow.WEB_FORM;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single chargeInstrument(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A placeholder or offline instrument is sent as a null id; a null instrument throws
        // before any request.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .flatMap(response -> completeAfterCharge(tenantId, orderId, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createPaymentForm(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A null instrument is allowed here and sends a null id; the response maps straight to a
        // result with no form step.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument == null || paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .map(response -> createPaymentResult(response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single payWithNewInstrument(String tenantId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        // Unsupported operations return a failing Single instead of throwing.
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createInstrument(PaymentRequest paymentRequest, String tenantId) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String tenantId) {
        // Only the instrument id is sent; a null instrument throws before any request.
        return Application.getAppComponent().authApi().deleteBinding2(paymentInstrument.getId(), tenantId, null);
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single fetchInstruments(String tenantId) {
        // Bindings from the auth API are converted by toInstruments, so an empty or missing card
        // list gives an empty list.
        return Application.getAppComponent().authApi().getBindings2(tenantId)
                .map(response -> toInstruments(response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public PaymentInstrument findInstrument(String url, String html) {
        // No page parsing is done, so form results never yield an instrument here.
        return null;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single completeFormPayment(String tenantId, String orderId, PaymentInstrument paymentInstrument) {
        // The instrument argument is not used; the payment is saved with a null id, unlike
        // Cardstream and MyPos.
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }
}
