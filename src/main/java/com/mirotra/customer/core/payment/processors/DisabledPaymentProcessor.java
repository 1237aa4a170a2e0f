package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import async.AsyncResult;
import capabilities.ProcessorCapabilities;

import java.math.BigDecimal;

/**
 * Processor with no payment flow: every asynchronous operation fails with NotSupportedException
 * and the lookups return null, so callers must handle both.
 */
public class DisabledPaymentProcessor extends BasePaymentProcessor{

    public DisabledPaymentProcessor() {
        super(buildDisabledCapabilities(), PaymentProcessorType.DISABLED_PROCESSOR);
    }

    /**
     * Only cardBindAfterPayment and preAuthorizePayments are true; the eight flags are positional,
     * so their order must match the ProcessorCapabilities constructor.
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
        return null;
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        // NONE makes the base class reject new-instrument payments, standalone binding and form
        // payments before reaching the stubs below.
        return PaymentFlow.NONE;
    }

    @Override
    protected AsyncResult chargeInstrument(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        // Through recurringPayOrder this error also triggers onPaymentFailed.
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    protected AsyncResult createPaymentForm(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    protected AsyncResult payWithNewInstrument(String orderId, String storeId, BigDecimal amount, PaymentRequest paymentRequest) {
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    public AsyncResult fetchProcessorKey(String clientId, String accessToken) {
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    protected AsyncResult createInstrument(PaymentRequest paymentRequest, String merchantId) {
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    protected AsyncResult deleteInstrument(PaymentInstrument instrument, String merchantId) {
        return AsyncResult.error(new NotSupportedException());
    }

    @Override
    protected AsyncResult fetchInstruments(String merchantId) {
        return AsyncResult.error(new NotSupportedException());
    }


    @Override
    public PaymentInstrument findInstrument(String instrumentId, String vault) {
        // Returns null for any id and vault, never a placeholder instrument.
        return null;
    }


    @Override
    protected AsyncResult completeFormPayment(String orderId, String storeId, PaymentInstrument instrument) {
        return AsyncResult.error(new NotSupportedException());
    }

}
