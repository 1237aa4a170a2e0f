/*
 * Web-form payment processor that fetches the payment page itself. tryPay2 returns a
 * PaymentResponse holding a form URL and a JSON request payload; the payload is parsed into string
 * fields, those fields are POSTed to the form URL through the form API, and the returned HTML
 * travels in the PaymentResult with the form and return URLs. Finishing the form saves the payment
 * with the chosen instrument's id. Saved cards are listed and deleted through the auth API, while
 * adding instruments or paying with new ones fails with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import responses.CardListResponse;
import responses.GatewayResponse;
import app.payment.dto.CardPaymentDetails;
import app.payment.dto.PaymentResponse;
import capabilities.ProcessorCapabilities;
import okhttp3.ResponseBody;

public class BccKzPaymentProcessor extends BasePaymentProcessor {

    /**
     * Log tag for the form-loading errors below.
     */
    private static final String TAG2 = "BccKzPaymentProcessor";

    public BccKzPaymentProcessor() {
        super(createSettings(), PaymentProcessorType.BCC_KZ_BANK);
    }

    @Override
    public String getReturnUrl() {
        return "https://pay.mirotra.ru/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    /**
     * Create settings supported by this payment processor
     */
    private static @NonNull
    ProcessorCapabilities createSettings() {
        // All eight capability flags are false, unlike AlphaBank and PayOnline, which set the
        // second.
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    @Nullable
    @Override
    public PaymentInstrument findInstrument(@Nullable final String htmlForm, final String token) {
        return null;
    }

    @Override
    protected Single chargeInstrument(String userId,
                                           String orderId,
                                           BigDecimal amount,
                                           PaymentInstrument instrument) {
        // A null instrument throws NullPointerException; placeholder or offline ones are charged
        // with a null id.
        String instrumentId = instrument.isPlaceholder() || !instrument.isOnline() ? null : instrument.getId();
        // savePayment2 runs only after tryPay2 succeeds; the gateway response itself is not read.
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
        // Saves the id of the instrument chosen on the form, or null when none was passed.
        return Application.getAppComponent().getOrderApi()
                .savePayment2(userId, orderId, instrument != null ? instrument.getId() : null);
    }

    @Override
    protected Single createPaymentForm(String userId,
                                            String orderId,
                                            BigDecimal amount,
                                            PaymentInstrument instrument) {
        // Same id rule as chargeInstrument, but a null instrument is accepted and also gives a
        // null id.
        String instrumentId = (instrument == null || instrument.isPlaceholder() || !instrument.isOnline()) ?
                null :
                instrument.getId();
        // If extractResponse yields null, the field access in startFormPayment throws inside
        // flatMap and surfaces as this Single's error.
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, instrumentId, null)
                .map(BccKzPaymentProcessor::extractResponse)
                .flatMap(this::startFormPayment);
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
                .map(BccKzPaymentProcessor::buildCardList);
    }

    /**
     * Posts the request payload fields to the form URL and returns the received HTML form.
     */
    private Single startFormPayment(@NonNull PaymentResponse paymentResponse) {
        // Both values are required: without a URL there is nowhere to post and without the payload
        // there are no fields, so an EmptyResponseBody error ends the flow before any network
        // call.
        if (TextUtils.isEmpty(paymentResponse.formUrl) || TextUtils.isEmpty(paymentResponse.requestPayload)) {
            Logger.errorWithTag(TAG2, "missing formUrl or requestPayload");
            return Single.error(new EmptyResponseBody());
        }

        String formUrl = paymentResponse.formUrl;
        // form fields
        Type stringStringMap = new TypeToken<Map<String, String>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the Map<String, String> type argument that
        // erasure would drop, so a payload of {"a":"1","b":"2"} gives fields a=1 and b=2.
        Map<String, String> fields;
        try {
            // Malformed JSON is logged and turned into an error Single rather than thrown.
            fields = JsonUtils.fromJson(paymentResponse.requestPayload, stringStringMap);
        } catch (JsonSyntaxException error) {
            Logger.logException(error);
            return Single.error(error);
        }

        // The HTML is read from the body and paired with the original response's URLs; an IO
        // failure while reading becomes this Single's error.
        return Application.getAppComponent().getFormApi()
                .postForm(formUrl, fields)
                .map(BccKzPaymentProcessor::readBody)
                .map(htmlForm -> buildPaymentResult(paymentResponse, htmlForm));
    }

    private static PaymentResponse extractResponse(GatewayResponse response) {
        // Unwraps the PaymentResponse from the gateway envelope without checking it.
        return response.data;
    }

    /**
     * An IO error is logged and fails the payment, so no page is shown without its form.
     */
    private static String readBody(ResponseBody body) {
        try {
            // OkHttp's string() reads the whole body and closes it, so the body can be read only
            // once.
            return body.string();
        } catch (IOException e) {
            Logger.logException(e);
            // Exceptions.propagate wraps the checked IOException in a RuntimeException so it can
            // leave the map function, where RxJava turns it into onError.
            throw Exceptions.propagate(e);
        }
    }

    private static @NonNull
    PaymentResult buildPaymentResult(@NonNull PaymentResponse paymentResponse, String form) {
        // Carries the fetched HTML as the form, alongside the form URL and return URL.
        return new PaymentResult(paymentResponse.formUrl, form, paymentResponse.returnUrl);
    }

    private static @NonNull
    List<PaymentInstrument> buildCardList(CardListResponse response) {
        // A null payload or card list yields an empty list; cards that toPaymentBinding cannot
        // convert are skipped.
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
        // Saves with a null instrument id after tryPay2 has succeeded; the response argument is
        // not read.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }
}
