/*
 * Serves as a payment processor that refuses every gateway operation. Its flow is NONE, so every
 * flow-gated base entry point fails with NotSupportedException before any hook runs. Every hook
 * and fetchProcessorKey also return NotSupportedException errors. As a result, removeInstrument
 * still deletes the card locally through the base error handling, syncInstruments falls back to
 * the stored list, and failure handlers only log.
 */
package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;
import capabilities.ProcessorCapabilities;

import java.math.BigDecimal;

public class DisabledPaymentProcessor extends BasePaymentProcessor{

    public DisabledPaymentProcessor() {
        super(buildDisabledCapabilities(), PaymentProcessorType.DISABLED_PROCESSOR);
    }

    /**
     * These flags are published through the public capabilities field. The base class decides what
     * is allowed from getPaymentFlow() instead.
     */
    private static ProcessorCapabilities buildDisabledCapabilities() {
        return new ProcessorCapabilities(
                false /*cardBindImmediately*/,
                true /*cardBindAfterPayment*/,
                false /*cardBindStandAlone*/,
                false /*cardBindFormPayment*/,
                false /*recurrantPayments*/,
                true /*preAuthorizePayments*/,
                false /*instantCardCharge*/,
                false /*formCardCharge*/
        );
    }


    @Override
    public String getReturnUrl() {
        // There is no gateway page to return to, so callers receive null.
        return null;
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.NONE;
    }

    @Override
    protected Single chargeInstrument(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createPaymentForm(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single payWithNewInstrument(String orderId, String storeId, BigDecimal amount, PaymentRequest paymentRequest) {
        return Single.error(new NotSupportedException());
    }

    /**
     * Overridden to fail, so the base failure handlers' follow-up request only produces a logged
     * exception.
     */
    @Override
    public Single fetchProcessorKey(String clientId, String accessToken) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createInstrument(PaymentRequest paymentRequest, String merchantId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument instrument, String merchantId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single fetchInstruments(String merchantId) {
        return Single.error(new NotSupportedException());
    }


    @Override
    public PaymentInstrument findInstrument(String instrumentId, String vault) {
        return null;
    }


    @Override
    protected Single completeFormPayment(String orderId, String storeId, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

}
