/*
 * DeepStack processor for the stand-alone flow, where cards are saved through the auth API and
 * then charged. createInstrument sends the card request with a fresh random key and turns the
 * DeepStackResponse card details into a PaymentInstrument, keeping the request's default flag and
 * falling back to its reference for an empty masked PAN. chargeInstrument calls tryPay2 and then
 * saves the payment with no instrument id. deleteInstrument removes a binding by id; form payment,
 * new-instrument payment, listing and form completion fail with NotSupportedException, and
 * findInstrument never finds anything.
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

import responses.DeepStackResponse;
import responses.GatewayResponse;

import java.math.BigDecimal;
import java.util.UUID;

public class DeepStackPaymentProcessor extends BasePaymentProcessor {
    public DeepStackPaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.DEEP_STACK);
    }

    private static ProcessorCapabilities createCapabilities() {
        // Flags three, seven and eight are true; the other five are false.
        return new ProcessorCapabilities(false, false, true, false, false, false, true, true);
    }

    private static PaymentInstrument toInstrument(PaymentRequest paymentRequest, DeepStackResponse deepStackResponse) {
        CardPaymentDetails cardPaymentDetails = deepStackResponse.data;
        // The response object is changed in place: an empty or null masked PAN is replaced by the
        // request reference before conversion.
        if (TextUtils.isEmpty(cardPaymentDetails.maskedPan)) {
            cardPaymentDetails.maskedPan = paymentRequest.getReference();
        }
        PaymentInstrument paymentInstrument = cardPaymentDetails.toPaymentBinding();
        // isDefault comes from the request, not the response, so the caller's choice is kept after
        // conversion.
        paymentInstrument.isDefault = paymentRequest.isDefault;
        return paymentInstrument;
    }

    /**
     * The gateway response is not read; the save runs only after tryPay2 emits, with a null
     * instrument id.
     */
    private static Single completeAfterCharge(String tenantId, String orderId, GatewayResponse gatewayResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public String getReturnUrl() {
        return "https://checkout-uk.example/paymentComplete";
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public BasePaymentProcessor.PaymentFlow getPaymentFlow() {
        return BasePaymentProcessor.PaymentFlow.STAND_ALONE;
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
        // Unsupported operations return a failing Single instead of throwing.
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single payWithNewInstrument(String tenantId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createInstrument(PaymentRequest paymentRequest, String tenantId) {
        // A new random UUID string is generated on each call, so no two calls pass the same value
        // in that argument.
        return Application.getAppComponent().authApi().createPaymentBinding2(paymentRequest, tenantId, UUID.randomUUID().toString())
                .map(response -> toInstrument(paymentRequest, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String tenantId) {
        // Only the instrument id is sent; a null instrument throws before any request.
        return Application.getAppComponent().authApi().deleteBinding2(paymentInstrument.getId(), tenantId, null);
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
