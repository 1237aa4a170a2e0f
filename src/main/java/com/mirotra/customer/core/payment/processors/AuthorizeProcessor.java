/*
 * Runs the web-form payment flow for the AUTHORIZE processor type. Saved cards are listed and
 * deleted through the auth API, and payments go through the order API. A form payment calls
 * tryPay2 and takes the gateway response's data. It checks that the data carries a form URL and a
 * JSON request payload, parses that payload into a string map and turns the map into a URL-encoded
 * body to POST to the form URL. After the form, completeFormPayment saves the payment; a direct
 * charge runs tryPay2 and then savePayment2, while creating instruments and paying with a new one
 * fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;

import rx.Single;

import capabilities.ProcessorCapabilities;

import app.payment.dto.CardPaymentDetails;
import app.payment.dto.PaymentResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import responses.CardListResponse;
import responses.GatewayResponse;

public class AuthorizeProcessor extends BasePaymentProcessor {

    /**
     * Log tag used by parseWebForm when the form data is missing.
     */
    private static final String TAG = "AuthPayProc";


    /**
     * Subclassing Gson's TypeToken keeps the generic Map<String, String> type past erasure, and
     * getType() is what parseWebForm hands to JsonUtils.fromJson.
     */
    static class FormParamsType extends TypeToken<Map<String, String>> { }

    public AuthorizeProcessor() {
        super(createConfig(), PaymentProcessorType.AUTHORIZE);
    }

    /**
     * All eight capability flags are false for this processor.
     */
    private static ProcessorCapabilities createConfig() {
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    @Override
    public String getReturnUrl() {
        // Fixed return URL, the same for every request.
        return "https://checkout.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }


    /**
     * Adding a card directly is not offered, so the Single fails at once with
     * NotSupportedException.
     */
    @Override
    protected Single createInstrument(PaymentRequest request, String requestId) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single fetchInstruments(String idempotenceToken) {
        // Saved cards are loaded for the token and passed through toPaymentList, so the Single
        // emits a list that may be empty.
        return Application.getAppComponent().authApi()
                .getBindings2(idempotenceToken)
                .map(r->toPaymentList(r));
    }

    @Override
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String requestId) {
        // Only the instrument id and request id identify the binding, and the third argument is
        // null; paymentInstrument must be non-null because its id is read before any call.
        return Application.getAppComponent().authApi().deleteBinding2(
                paymentInstrument.getId(),
                requestId,
                null);
    }

    @Override
    protected Single completeFormPayment(String idempotenceToken, String requestId, PaymentInstrument paymentInstrument) {
        // Runs after the web form is done; a null instrument is accepted and sends a null card id.
        return Application.getAppComponent().getOrderApi().savePayment2(
                idempotenceToken,
                requestId,
                paymentInstrument != null ? paymentInstrument.getId() : null);
    }

    @Override
    public PaymentInstrument findInstrument(String idempotenceToken, String requestId) {
        // Always returns null, since no instrument is looked up by token or request id.
        return null;
    }

    @Override
    protected Single chargeInstrument(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // A placeholder or offline instrument sends a null card id; an online, non-placeholder
        // card with id "c1" sends "c1". Here instrument itself must not be null.
        String cardId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // The tryPay2 result is not inspected: on success the chain moves to savePayment2 through
        // queryStatus, and an error from either call ends the Single.
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                    .flatMap(r -> queryStatus(idempotenceToken, requestId, r));
    }

    @Override
    protected Single createPaymentForm(String idempotenceToken, String requestId, BigDecimal amountToPay, PaymentInstrument instrument) {
        // Uses the same card-id rule as chargeInstrument but also accepts a null instrument, which
        // sends a null card id.
        String cardId = instrument == null || instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // tryPay2 runs, getForm unwraps the data, and parseWebForm validates it and builds the
        // POST result; a bad payload arrives as an error Single, not a thrown exception.
        return Application.getAppComponent().getOrderApi().tryPay2(idempotenceToken, requestId, processorType, amountToPay, cardId, null)
                .map(r -> getForm(r))
                .flatMap(r -> parseWebForm(r))
                ;
    }

    @Override
    protected Single payWithNewInstrument(String idempotenceToken, String requestId, BigDecimal amount, PaymentRequest request) {
        return Single.error(new NotSupportedException());
    }


    /**
     * A null data or null cards list gives an empty list, and any card whose toPaymentBinding
     * returns null is dropped, so three cards with one unconvertible give two instruments.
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
     * The gateway response is not read; the payment is saved with the token, the request id and a
     * null card id.
     */
    private static Single queryStatus(String idempotenceToken, String requestId, GatewayResponse response) {
        return Application.getAppComponent().getOrderApi().savePayment2(idempotenceToken, requestId, null);
    }

    /**
     * Returns the payload that carries formUrl, requestPayload and paymentId.
     */
    private static PaymentResponse getForm(GatewayResponse response) {
        return response.data;
    }

    /**
     * Each entry is joined as key=value, with only the value URL-encoded as UTF-8 and entries in
     * the map's iteration order; {amount: "10.00", note: "a b"} becomes amount=10.00&note=a+b.
     */
    private static PaymentResult buildFormPayment(PaymentResponse paymentRequest, Map formParams) {
        String params = "";

        // iterate over form params and append to parameters string
        for (Object o : formParams.entrySet()) {
            Map.Entry<String, String> pair = (Map.Entry<String, String>) o;
            // The "&" goes before every entry except the first, which is recognised by params
            // still being empty.
            if (!StringUtils.isEmpty(params))
                params += "&";
            try {
                params += pair.getKey() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The encoded string becomes the body, sent with formUrl and paymentId, and usePost marks
        // that it is to be sent as a POST.
        PaymentResult res = new PaymentResult(paymentRequest.formUrl, params, paymentRequest.paymentId);
        res.usePost = true;
        return res;
    }

    /**
     * If formUrl or requestPayload is null or empty, the error is logged under TAG and the Single
     * fails with EmptyResponseBody.
     */
    private Single parseWebForm(PaymentResponse response) {
        if (TextUtils.isEmpty(response.formUrl) || TextUtils.isEmpty(response.requestPayload)) {
            String msg = "missing formUrl or requestPayload";
            Logger.errorWithTag(TAG, msg);
            return Single.error(new EmptyResponseBody());
        }

        Map formParams;
        try {
            // Malformed JSON raises JsonSyntaxException, which is logged and returned as an error
            // Single instead of propagating.
            formParams = JsonUtils.fromJson(response.requestPayload, new FormParamsType().getType());
        } catch (JsonSyntaxException e) {
            Logger.logException(e);
            return Single.error(e);
        }
        // buildFormPayment runs inside map, so the body is built only when the Single is
        // subscribed.
        return Single.just(formParams).map(r->buildFormPayment(response, r));
    }
}
