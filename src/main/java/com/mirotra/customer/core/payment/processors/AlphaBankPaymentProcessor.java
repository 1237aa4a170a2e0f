/*
 * Web-form payment processor: tryPay2 on the order API supplies a gateway form URL and return URL,
 * which are handed back as a PaymentResult, and once the form is finished the payment is recorded
 * with savePayment2. Charging a saved instrument is the same tryPay2 call followed directly by
 * savePayment2. Saved cards are listed and removed through the auth API. Creating an instrument or
 * paying with a new one ends in a NotSupportedException error.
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
import java.util.ArrayList;
import java.util.List;

import responses.CardListResponse;
import responses.GatewayResponse;
import app.payment.dto.CardPaymentDetails;
import capabilities.ProcessorCapabilities;

public class AlphaBankPaymentProcessor extends BasePaymentProcessor {

    public AlphaBankPaymentProcessor() {
        // createSettings is static because it must run inside the super call, before the instance
        // exists.
        super(createSettings(), PaymentProcessorType.ALPHA_BANK);
    }

    @Override
    public String getReturnUrl() {
        // Fixed completion URL, the same one BccKzPaymentProcessor returns.
        return "https://pay.mirotra.ru/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    /** Create settings supported by this payment processor */
    private static @NonNull ProcessorCapabilities createSettings() {
        // Only the second of the eight capability flags is set; BccKz and Geidea pass all false.
        return new ProcessorCapabilities(false, true, false, false, false, false, false, false);
    }

    @Nullable
    @Override
    public PaymentInstrument findInstrument(@Nullable final String htmlForm, final String token) {
        // Always null: nothing is read from the form or the token.
        return null;
    }

    @Override
    protected Single chargeInstrument(String userId,
                                           String orderId,
                                           BigDecimal amount,
                                           PaymentInstrument instrument) {
        // Placeholder or offline instruments are sent as a null id, so only a real online
        // binding's id reaches tryPay2; a null instrument throws NullPointerException here, unlike
        // in createPaymentForm.
        String instrumentId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();

        // If tryPay2 fails, flatMap is skipped and that error is emitted; otherwise savePayment2
        // runs next.
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, instrumentId, null)
                .flatMap(res -> requestPaymentStatus(userId, orderId, res));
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
        // The instrument is not used; the payment is saved with a null instrument id.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }

    @Override
    protected Single createPaymentForm(String userId,
                                            String orderId,
                                            BigDecimal amount,
                                            PaymentInstrument instrument) {
        String instrumentId = (instrument == null || instrument.isPlaceholder() || !instrument.isOnline()) ?
                null :
                instrument.getId();
        // Sent as tryPay2's sixth argument, where BccKz, Geidea, PayOnline and Trakn pass null.
        final String paymentPayload = "{\"hidegpaybutton\" : true}";
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, instrumentId, paymentPayload)
                .map(AlphaBankPaymentProcessor::buildPaymentResult);
    }

    @Override
    protected Single createInstrument(PaymentRequest paymentRequest, String userId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument instrument, String userId) {
        return Application.getAppComponent().authApi()
                .deleteBinding2(instrument.getId(), userId, null);
    }

    @Override
    protected Single fetchInstruments(String userId) {
        return Application.getAppComponent().authApi()
                .getBindings2(userId)
                .map(AlphaBankPaymentProcessor::buildCardList);
    }

    private static @NonNull PaymentResult buildPaymentResult(GatewayResponse response) {
        // response.data must be non-null; a NullPointerException thrown here inside map reaches
        // the subscriber as an error. Only the form URL and return URL are set, no HTML form.
        return new PaymentResult(response.data.formUrl, null, response.data.returnUrl);
    }

    /**
     * A null payload or card list gives an empty list, and cards whose toPaymentBinding returns
     * null are dropped, so three cards with one unconvertible give two instruments.
     */
    private static @NonNull List<PaymentInstrument> buildCardList(CardListResponse response) {
        List<PaymentInstrument> result = new ArrayList<>();
        CardListResponse.CardListPayload payload = response.data;
        if (payload != null && payload.cards != null) {
            for (CardPaymentDetails card : payload.cards) {
                PaymentInstrument paymentInstrument = card.toPaymentBinding();
                if (paymentInstrument != null) result.add(paymentInstrument);
            }
        }
        return result;
    }

    private static Single requestPaymentStatus(String userId, String orderId, GatewayResponse response) {
        // The gateway response is not read; savePayment2 runs with a null instrument id once
        // tryPay2 has succeeded.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }
}
