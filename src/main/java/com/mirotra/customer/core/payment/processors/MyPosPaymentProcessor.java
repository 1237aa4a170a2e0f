/*
 * MyPos processor for the web-form flow that hands the caller a POST body instead of fetching the
 * page itself. createPaymentForm starts the payment through tryPay2, parses the gateway's JSON
 * field payload into a map and URL-encodes it into a form body, returning a PaymentResult marked
 * usePost with the form URL and reference. Saved cards are listed and deleted through the auth API
 * bindings. completeFormPayment saves the payment against the given instrument id, while
 * chargeInstrument saves it with none. Creating an instrument or paying with a new one fails with
 * NotSupportedException.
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
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;

import rx.Single;

import capabilities.ProcessorCapabilities;

import app.payment.dto.CardPaymentDetails;
import app.payment.dto.PaymentResponse;

import responses.CardListResponse;
import responses.GatewayResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyPosPaymentProcessor extends BasePaymentProcessor {
    private static final String TAG = "MyPosPaymentProcessor";

    public MyPosPaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.MY_POS);
    }

    private static ProcessorCapabilities createCapabilities() {
        return new ProcessorCapabilities(false, false, false, false, false, false, false, false);
    }

    /**
     * Returns an empty list when the payload or its card list is null, and skips cards whose
     * conversion gives null.
     */
    private static List toInstruments(CardListResponse cardListResponse) {
        List arrayList = new ArrayList();
        Object payload = cardListResponse.data;
        if (payload != null && ((CardListResponse.CardListPayload) payload).cards != null) {
            for (CardPaymentDetails cardPaymentDetails : ((CardListResponse.CardListPayload) payload).cards) {
                PaymentInstrument paymentInstrument = cardPaymentDetails.toPaymentBinding();
                if (paymentInstrument != null) {
                    arrayList.add(paymentInstrument);
                }
            }
        }
        return arrayList;
    }

    private static Single completeAfterCharge(String tenantId, String orderId, GatewayResponse gatewayResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, null);
    }

    private static PaymentResponse extractPaymentResponse(GatewayResponse gatewayResponse) {
        return gatewayResponse.data;
    }

    /**
     * Keys are appended as they are and only values are URL-encoded as UTF-8, e.g. fields a=1 and
     * b=x y give a=1&b=x+y, in the map's iteration order.
     */
    private static PaymentResult createPaymentResult(PaymentResponse paymentResponse, Map map) {
        String str = "";
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // An & goes before a pair only when the body built so far is non-empty.
            if (!StringUtils.isEmpty(str)) {
                str = str + "&";
            }
            try {
                str = str + ((String) entry.getKey()) + "=" + URLEncoder.encode((String) entry.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected to run; if it
                // did, that pair would be left out of the body.
                e.printStackTrace();
            }
        }
        PaymentResult paymentResult = new PaymentResult(paymentResponse.formUrl, str, paymentResponse.reference);
        // Set here only; Cardstream results carry an already fetched page and OpenBank results
        // carry no payload.
        paymentResult.usePost = true;
        return paymentResult;
    }

    /**
     * Same checks as Cardstream's submitPaymentForm, but no request is made: the parsed map is
     * wrapped in Single.just and encoded locally.
     */
    private Single buildPaymentForm(PaymentResponse paymentResponse) {
        if (!TextUtils.isEmpty(paymentResponse.formUrl) && !TextUtils.isEmpty(paymentResponse.requestPayload)) {
            Map map;
            try {
                // Malformed JSON is logged and returned as a failing Single rather than thrown.
                map = (Map) JsonUtils.fromJson(paymentResponse.requestPayload, new MyPosFormTypeToken(this).getType());
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
                return Single.error(e);
            }
            return Single.just(map).map(fields -> createPaymentResult(paymentResponse, fields));
        }
        Logger.errorWithTag(TAG, "missing formUrl or requestPayload");
        // A missing formUrl or requestPayload fails with EmptyResponseBody without parsing
        // anything.
        return Single.error(new EmptyResponseBody());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public String getReturnUrl() {
        return "https://checkout-uk.example/paymentComplete";
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public BasePaymentProcessor.PaymentFlow getPaymentFlow() {
        return BasePaymentProcessor.PaymentFlow.WEB_FORM;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single chargeInstrument(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A placeholder or offline instrument is sent as a null id, and the save always uses a
        // null instrument id.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .flatMap(response -> completeAfterCharge(tenantId, orderId, response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createPaymentForm(String tenantId, String orderId, BigDecimal amount, PaymentInstrument paymentInstrument) {
        // A null instrument is allowed here and, like a placeholder or offline one, sends a null
        // id.
        return Application.getAppComponent().getOrderApi().tryPay2(tenantId, orderId, this.processorType, amount, (paymentInstrument == null || paymentInstrument.isPlaceholder() || !paymentInstrument.isOnline()) ? null : paymentInstrument.getId(), null)
                .map(response -> extractPaymentResponse(response))
                .flatMap(paymentResponse -> buildPaymentForm(paymentResponse));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single payWithNewInstrument(String tenantId, String orderId, BigDecimal amount, PaymentRequest paymentRequest) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single createInstrument(PaymentRequest paymentRequest, String tenantId) {
        return Single.error(new NotSupportedException());
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single deleteInstrument(PaymentInstrument paymentInstrument, String tenantId) {
        // Only the instrument id is sent; a null instrument throws before any request.
        return Application.getAppComponent().authApi().deleteBinding2(paymentInstrument.getId(), tenantId, null);
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single fetchInstruments(String tenantId) {
        // Bindings from the auth API are converted by toInstruments, so an empty or missing card
        // list gives an empty list.
        return Application.getAppComponent().authApi().getBindings2(tenantId)
                .map(response -> toInstruments(response));
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    public PaymentInstrument findInstrument(String url, String html) {
        return null;
    }

    @Override // com.mirotra.customer.core.payment.processors.BasePaymentProcessor
    protected Single completeFormPayment(String tenantId, String orderId, PaymentInstrument paymentInstrument) {
        // Saves the payment with the instrument's id, or with null when none was passed.
        return Application.getAppComponent().getOrderApi().savePayment2(tenantId, orderId, paymentInstrument != null ? paymentInstrument.getId() : null);
    }
}
