/*
 * Cardstream payment processor built on the web-form flow. createPaymentForm asks the order API to
 * start a payment, takes the gateway's form URL and JSON field payload, posts those fields itself
 * and returns the fetched HTML page inside a PaymentResult with the form URL and reference. Later,
 * findInstrument scans page HTML for an xref value and a card mask to build an instrument, and
 * completeFormPayment saves the payment against that instrument's id. Charging a stored instrument
 * calls tryPay2 and then saves the payment with no instrument id. Paying with a new instrument,
 * creating, deleting and listing instruments all fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;

import rx.Single;
import rx.exceptions.Exceptions;

import capabilities.ProcessorCapabilities;

import app.payment.dto.PaymentResponse;

import responses.GatewayResponse;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardstreamPaymentProcessor extends BasePaymentProcessor {
    private static final String TAG = "CardstreamPaymentProcessor";

    public CardstreamPaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.CARDSTREAM);
    }

    private static ProcessorCapabilities createCapabilities() {
        // All eight capability flags are false here, unlike the DeepStack processors.
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    /**
     * The gateway response is not read; the save runs only after tryPay2 emits, and always with a
     * null instrument id.
     */
    private static Single completeAfterCharge(String tenantId, String orderId, GatewayResponse gatewayResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }

    /**
     * Unwraps the gateway envelope to the details that carry formUrl, requestPayload and
     * reference.
     */
    private static PaymentResponse extractPaymentResponse(GatewayResponse gatewayResponse) {
        return gatewayResponse.data;
    }

    /**
     * Read failures are logged and fail the payment, so no page is shown without its form.
     */
    private static String readBody(ResponseBody responseBody) {
        try {
            return responseBody.string();
        } catch (IOException e) {
            Logger.logException(e);
            throw Exceptions.propagate(e);
        }
    }

    /**
     * The fetched page HTML becomes the result payload, next to the form URL and the gateway
     * reference.
     */
    private static PaymentResult createPaymentResult(PaymentResponse paymentResponse, String payload) {
        return new PaymentResult(paymentResponse.formUrl, payload, paymentResponse.reference);
    }

    /**
     * Both formUrl and requestPayload must be non-empty; otherwise the gap is logged and the
     * Single fails with EmptyResponseBody before any network call.
     */
    private Single submitPaymentForm(PaymentResponse paymentResponse) {
        if (!TextUtils.isEmpty(paymentResponse.formUrl) && !TextUtils.isEmpty(paymentResponse.requestPayload)) {
            // The token yields Map<String, String>, so requestPayload is read as a JSON object of
            // named string fields, e.g. {"amount":"100"} becomes one field amount with value 100.
            Type type = new CardstreamFormTypeToken(this).getType();
            Map map;
            try {
                // Malformed JSON is logged and returned as a failing Single rather than thrown, so
                // the caller sees it on the same error path as network failures.
                map = (Map) JsonUtils.fromJson(paymentResponse.requestPayload, type);
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
                return Single.error(e);
            }
            // The fields are posted to formUrl; the body is read to a string in a later map step,
            // so reading happens only after the post succeeds.
            return Application.getAppComponent().getFormApi().postForm(paymentResponse.formUrl, map)
                    .map(body -> readBody((ResponseBody) body))
                    .map(page -> createPaymentResult(paymentResponse, (String) page));
        }
        Logger.errorWithTag(TAG, "missing formUrl or requestPayload");
        return Single.error(new EmptyResponseBody());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public String getReturnUrl() {
        // Same fixed return address as the DeepStack, DeepStackV2 and MyPos processors.
        return "https://checkout-uk.example/paymentComplete";
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public BasePaymentProcessor.PaymentFlow getPaymentFlow() {
        return BasePaymentProcessor.PaymentFlow.WEB_FORM;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single chargeInstrument(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A placeholder or offline instrument is sent as a null id; paymentInstrument is
        // dereferenced, so it must not be null here, unlike in createPaymentForm.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .flatMap(response -> completeAfterCharge(tenantId, orderId, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createPaymentForm(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A null instrument is allowed here and, like a placeholder or offline one, sends a null
        // id.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument == null || paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .map(response -> extractPaymentResponse(response))
                .flatMap(paymentResponse -> submitPaymentForm(paymentResponse));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single payWithNewInstrument(String tenantId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        // Unsupported operations return a failing Single instead of throwing, so the error arrives
        // through the subscriber.
        return Single.error(new NotSupportedException());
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
        // Null or empty HTML yields no instrument.
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE. Within one input tag on one line that mentions xref,
        // the value is captured only if it is the last attribute; the single . before each quote
        // must match one extra character, so value=\"A1B2\" gives A1B2 while value="A1B2" does not
        // match. Only letters, digits and underscores are captured.
        Matcher matcher = Pattern.compile("input[^\\n\\r>]+?xref[^\\n\\r>]*?value=.\"([\\d\\w]+).\"(?=\\s*>|\\s*\\/>)", 2).matcher(html);
        String reference;
        if (matcher.find()) {
            try {
                reference = matcher.group(1);
            } catch (IllegalStateException e) {
                reference = null;
            }
        } else {
            reference = null;
        }
        // Same pattern shape for cardNumberMask, capturing digits and asterisks, e.g.
        // value=\"1234****5678\" gives 1234****5678.
        Matcher maskMatcher = Pattern.compile("input[^\\n\\r>]+?cardNumberMask[^\\n\\r>]*?value=.\"([\\d\\*]+).\"(?=\\s*>|\\s*\\/>)", 2).matcher(html);
        String cardMask;
        if (maskMatcher.find()) {
            try {
                cardMask = maskMatcher.group(1);
            } catch (IllegalStateException e) {
                cardMask = null;
            }
        } else {
            cardMask = null;
        }
        // A missing mask still yields an instrument, but a missing xref yields none, since the
        // reference is what the instrument is built from.
        if (TextUtils.isEmpty(reference)) {
            return null;
        }
        return PaymentInstrument.create(reference, PaymentProcessorType.CARDSTREAM, cardMask, null);
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single completeFormPayment(String tenantId, String orderId, PaymentInstrument paymentInstrument) {
        // Saves the payment with the found instrument's id, or with null when no instrument was
        // passed.
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, paymentInstrument != null ? paymentInstrument.getId() : null);
    }
}
