/*
 * DeepStackV2 processor for the after-payment flow, where a new card is paid with directly and
 * saved from the result. payWithNewInstrument escapes each card field, fills FORM_TEMPLATE into a
 * JSON string and sends it as tryPay2's card data with no instrument id, then maps the response's
 * binding to a PaymentInstrument carrying the request's reference and default flag.
 * chargeInstrument pays with a stored instrument and saves the payment without an instrument id.
 * Form payment, saving, deleting and listing instruments and form completion fail with
 * NotSupportedException, and findInstrument never finds anything.
 */
package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;

import capabilities.ProcessorCapabilities;

import app.payment.dto.CardPaymentDetails;
import app.payment.dto.PaymentResponse;

import responses.GatewayResponse;

import java.math.BigDecimal;

public class DeepStackV2PaymentProcessor extends BasePaymentProcessor {
    /**
     * Seven %s slots in order: number, CVN, expiry month, expiry year, postal code, address, name;
     * the quotes come from the template, so each value must be escaped before it is inserted.
     */
    private static final String FORM_TEMPLATE = "{ \"Number\":\"%s\", \"CVN\":\"%s\", \"ExpiryMonth\":\"%s\", \"ExpiryYear\":\"%s\", \"CardholderPostalCode\":\"%s\", \"CardholderAddress\":\"%s\", \"CardholderName\":\"%s\" }";

    public DeepStackV2PaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.DEEP_STACK_V2);
    }

    private static ProcessorCapabilities createCapabilities() {
        return new ProcessorCapabilities(false, true, true, false, false, false, true, true);
    }

    private static Single completeAfterCharge(String tenantId, String orderId, GatewayResponse gatewayResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }

    /**
     * Unlike DeepStackPaymentProcessor, maskedPan is always overwritten with the request
     * reference; a response without a binding yields null.
     */
    private static PaymentInstrument toInstrument(PaymentRequest paymentRequest, GatewayResponse gatewayResponse) {
        PaymentResponse paymentResponse = gatewayResponse.data;
        CardPaymentDetails cardPaymentDetails = paymentResponse.binding;
        if (cardPaymentDetails != null) {
            cardPaymentDetails.maskedPan = paymentRequest.getReference();
            PaymentInstrument paymentInstrument = cardPaymentDetails.toPaymentBinding();
            paymentInstrument.isDefault = paymentRequest.isDefault;
            return paymentInstrument;
        }
        return null;
    }

    // Escapes backslashes and quotes so a value stays inside its JSON string.
    private static String escapeJson(Object value) {
        // Backslashes are doubled before quotes are escaped, since the other order would double
        // the backslash just added before each quote; e.g. a"b\c becomes a\"b\\c. A null field
        // becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public String getReturnUrl() {
        return "https://checkout-uk.example/paymentComplete";
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public BasePaymentProcessor.PaymentFlow getPaymentFlow() {
        // The card is paid with first and the instrument is built from the payment response, not
        // created beforehand.
        return BasePaymentProcessor.PaymentFlow.AFTER_PAYMENT;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single chargeInstrument(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A placeholder or offline instrument is sent as a null id, and the save always uses a
        // null instrument id.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .flatMap(response -> completeAfterCharge(tenantId, orderId, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createPaymentForm(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single payWithNewInstrument(String tenantId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        // Argument order must match the slot order of FORM_TEMPLATE, or fields land under the
        // wrong JSON names.
        String cardData = String.format(FORM_TEMPLATE, escapeJson(paymentRequest.cardNumber), escapeJson(paymentRequest.cvn),
                escapeJson(paymentRequest.expiryMonth), escapeJson(paymentRequest.expiryYear), escapeJson(paymentRequest.cardholderPostalCode),
                escapeJson(paymentRequest.cardholderAddress), escapeJson(paymentRequest.cardholderName));
        // The instrument id is null and the card JSON goes in the last argument, the slot the
        // other processors leave null.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, null, cardData)
                .map(response -> toInstrument(paymentRequest, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createInstrument(PaymentRequest paymentRequest, String tenantId) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String tenantId) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single fetchInstruments(String tenantId) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public PaymentInstrument findInstrument(String url, String html) {
        // No page parsing is done, so form results never yield an instrument here.
        return null;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single completeFormPayment(String tenantId, String orderId, PaymentInstrument paymentInstrument) {
        return Single.error(new NotSupportedException());
    }
}
