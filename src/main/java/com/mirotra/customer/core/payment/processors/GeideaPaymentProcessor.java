/*
 * Web-form processor that does not open a gateway page directly. tryPay2 returns a PaymentResponse
 * whose request payload is wrapped in a PaymentRequest2, and its fields are written as query
 * parameters onto a bundled asset page; the result is flagged for a WebView. The result's return
 * URL comes from that payload, not from getReturnUrl. Charging a saved instrument is tryPay2
 * followed by savePayment2, finishing the form saves the chosen instrument's id, and saved cards
 * are listed and deleted through the auth API.
 */
package com.mirotra.customer.core.payment.processors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentRequest2;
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
import app.payment.dto.PaymentResponse;
import capabilities.ProcessorCapabilities;

public class GeideaPaymentProcessor extends BasePaymentProcessor {

    public GeideaPaymentProcessor() {
        super(createSettings(), PaymentProcessorType.GEIDEA);
    }

    @Override
    public String getReturnUrl() {
        // Fixed completion URL, separate from the per-payment return URL taken from the payload in
        // buildGeideaRequest.
        return "https://pay.geideapos.net/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    /** Create settings supported by this payment processor */
    private static @NonNull ProcessorCapabilities createSettings() {
        // All eight capability flags are false.
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    @Nullable
    @Override
    public PaymentInstrument findInstrument(@Nullable final String htmlForm, final String token) {
        // Both arguments are ignored and a newly created instrument is returned for any input.
        return PaymentInstrument.create("not null", PaymentProcessorType.GEIDEA, null, null);
    }

    @Override
    protected Single chargeInstrument(String userId,
                                           String orderId,
                                           BigDecimal amount,
                                           PaymentInstrument instrument) {
        // A null instrument throws NullPointerException; placeholder or offline ones are charged
        // with a null id, and savePayment2 runs only after tryPay2 succeeds.
        String instrumentId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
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
    protected Single completeFormPayment(String userId, String orderId, @Nullable PaymentInstrument instrument) {
        // Saves the chosen instrument's id, or null when no instrument was passed.
        return Application.getAppComponent().getOrderApi()
                .savePayment2(userId, orderId, instrument != null ? instrument.getId() : null);
    }

    @Override
    protected Single createPaymentForm(String userId,
                                            String orderId,
                                            BigDecimal amount,
                                            PaymentInstrument instrument) {
        // Unlike chargeInstrument, a null instrument is accepted and maps to a null id.
        String instrumentId = (instrument == null || instrument.isPlaceholder() || !instrument.isOnline()) ?
                null :
                instrument.getId();
        // The payload is turned into an asset-page URL locally; no second network call is made
        // before the result is emitted.
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, instrumentId, null)
                .map(GeideaPaymentProcessor::extractResponse)
                .flatMap(GeideaPaymentProcessor::buildGeideaRequest);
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
                .map(GeideaPaymentProcessor::buildCardList);
    }

    /**
     * An absent payload or card list gives an empty list; unconvertible cards are left out.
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
        // Ignores the gateway response and saves with a null instrument id.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }

    /* Geidea integration */

    private static PaymentResponse extractResponse(GatewayResponse response) {
        // Returns the inner data unchecked; a null here fails on the requestPayload access in
        // buildGeideaRequest, which runs inside flatMap and so surfaces as an error.
        return response.data;
    }

    private static Single buildGeideaRequest(@NonNull PaymentResponse response) {
        // Built outside map, so a constructor exception is thrown from this method; because the
        // method runs inside flatMap, RxJava still delivers it as an error.
        final PaymentRequest2 originalRequest = new PaymentRequest2(response.requestPayload);
        return Single.just(originalRequest).map((PaymentRequest2 request) -> {
            final String encodedReturnUrl = "&returnUrl=" + request.getReturnUrl();
            // Values are joined by plain string concatenation, so a null getter result is written
            // as the text null, and amount 10.00 with currency KZT contributes
            // &amount=10.00&currency=KZT to the query.
            String url = "file:///android_asset/geidea_payment.html" + "?" +
                    "&merchantKey=" + request.getMerchantKey() +
                    "&amount=" + request.getAmount() +
                    "&currency=" + request.getCurrency() +
                    "&callbackUrl=" + request.getCallbackUrl() +
                    "&merchantReferenceId=" + request.getMerchantReferenceId() +
                    "&paymentOperation=" + request.getPaymentOperation() +
                    "&cardOnFile=" + request.isCardOnFile() +
                    "&initiatedBy=" + request.getInitiatedBy() +
                    "&custom=" + request.getCustom() +
                    encodedReturnUrl;

            // originalRequest and request are the same object, so this return URL matches the one
            // placed in the query.
            PaymentResult result = new PaymentResult(url, null, originalRequest.getReturnUrl());
            // Flags the result for display in a WebView; no HTML form is attached.
            result.useWebView = true;
            return result;
        });
    }
}
