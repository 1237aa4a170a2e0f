/*
 * Web-form processor that supports only the one-off form path: createPaymentForm asks tryPay2 for
 * a form URL and return URL without any instrument or payload, and completeFormPayment then saves
 * the payment with a null instrument id. Charging saved instruments, paying with or creating new
 * ones, and listing or deleting instruments all fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;

import rx.Single;

import java.math.BigDecimal;

import responses.GatewayResponse;
import capabilities.ProcessorCapabilities;

public class TraknPaymentProcessor extends BasePaymentProcessor {

    public TraknPaymentProcessor() {
        // createSettings is static because it runs inside the super call.
        super(createSettings(), PaymentProcessorType.TRAKN_PAY);
    }

    @Override
    public String getReturnUrl() {
        // Same fixed completion URL as PayOnlineProcessor.
        return "https://pay.mirotra.co.uk/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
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
        // Nothing is taken from the form or token, so a finished payment yields no instrument.
        return null;
    }

    @Override
    protected Single chargeInstrument(String userId,
                                           String orderId,
                                           BigDecimal amount,
                                           PaymentInstrument instrument) {
        // Refused outright, unlike AlphaBank, BccKz, Geidea and PayOnline, which call tryPay2 then
        // savePayment2.
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single payWithNewInstrument(String userId,
                                               String orderId,
                                               BigDecimal amount,
                                               PaymentRequest paymentRequest) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single completeFormPayment(String userId, String orderId, PaymentInstrument instrument) {
        // The instrument is ignored; savePayment2 gets a null id.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }

    @Override
    protected Single createPaymentForm(String userId,
                                            String orderId,
                                            BigDecimal amount,
                                            PaymentInstrument instrument) {
        // The instrument argument is never read: tryPay2 gets a null id and a null payload on
        // every call.
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, null, null)
                .map(TraknPaymentProcessor::buildPaymentResult);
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

    private static @NonNull PaymentResult buildPaymentResult(GatewayResponse response) {
        // response.data must be non-null; a NullPointerException here becomes the Single's error.
        // No HTML form is set.
        return new PaymentResult(response.data.formUrl, null, response.data.returnUrl);
    }
}
