/*
 * Processor with no payment flow and no return URL: every payment, instrument and form operation
 * returns a NotSupportedException error, and findInstrument returns null. The one operation that
 * succeeds is fetchProcessorKey, which emits a default ApiResponse at once, with no network call.
 */
package com.mirotra.customer.core.payment.processors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;

import java.math.BigDecimal;

import api.ApiResponse;
import capabilities.ProcessorCapabilities;

public class TestPaymentProcessor extends BasePaymentProcessor {
    public TestPaymentProcessor() {
        // createSettings is static so it can run inside the super call, before the instance
        // exists.
        super(createSettings(), PaymentProcessorType.TEST_PROCESSOR);
    }

    @Override
    public String getReturnUrl() {
        return null;
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        // NONE rather than the WEB_FORM used by AlphaBank, BccKz, Geidea, PayOnline and Trakn.
        return PaymentFlow.NONE;
    }

    /** Create settings supported by this payment processor */
    private static @NonNull ProcessorCapabilities createSettings() {
        // Only the second of the eight capability flags is set.
        return new ProcessorCapabilities(false, true, false, false, false, false, false, false);
    }

    @Nullable
    @Override
    public PaymentInstrument findInstrument(@Nullable final String htmlForm,
                                            final String token) {
        return null;
    }

    @Override
    protected Single chargeInstrument(String userId, String orderId, BigDecimal amount, PaymentInstrument instrument) {
        // The error is emitted through the Single, not thrown, so it reaches the subscriber's
        // error handler.
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single payWithNewInstrument(String userId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single completeFormPayment(String userId, String orderId, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    public Single fetchProcessorKey(String userId, String token) {
        // Replaces the inherited fetchProcessorKey with a freshly constructed ApiResponse, so
        // subscribers receive a value and no error.
        return Single.just(new ApiResponse<>());
    }

    @Override
    protected Single createPaymentForm(String userId, String orderId, BigDecimal amount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createInstrument(PaymentRequest paymentRequest, String userId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument instrument, String userId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single fetchInstruments(String userId) {
        return Single.error(new NotSupportedException());
    }
}
