/*
 * Web-form processor that recovers the saved card from the completion URL: after the gateway page
 * returns, findInstrument reads the masked card number and rebill anchor from its query string and
 * builds an instrument keyed by the anchor. createPaymentForm gets the form and return URLs from
 * tryPay2, chargeInstrument runs tryPay2 then savePayment2, and completing the form saves with a
 * null instrument id. Listing, deleting and creating instruments, and paying with a new one, all
 * fail with NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import android.net.Uri;
import android.text.TextUtils;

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

public class PayOnlineProcessor extends BasePaymentProcessor {

    public PayOnlineProcessor() {
        super(createSettings(), PaymentProcessorType.PAY_ONLINE);
    }

    @Override
    public String getReturnUrl() {
        // Same fixed completion URL as TraknPaymentProcessor.
        return "https://pay.mirotra.co.uk/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.WEB_FORM;
    }

    /** Create settings supported by this payment processor */
    private static @NonNull ProcessorCapabilities createSettings() {
        // Only the second of the eight capability flags is set, as in AlphaBank, Test and Trakn.
        return new ProcessorCapabilities(false, true, false, false, false, false, false, false);
    }

    @Nullable
    @Override
    public PaymentInstrument findInstrument(@Nullable final String requestUrl, final String token) {
        // Null or empty input gives null before Uri.parse is reached.
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        // the return URL carries the masked card number and the rebill anchor as query parameters
        Uri uri = Uri.parse(requestUrl);
        // getQueryParameter returns the decoded value, or null when the parameter is absent; on a
        // non-hierarchical URI it throws UnsupportedOperationException.
        String maskedCardNumber = uri.getQueryParameter("CardNumber");
        String rebillAnchor = uri.getQueryParameter("RebillAnchor");
        // Both parameters must be non-empty: with CardNumber=****1234&RebillAnchor=r1 the
        // instrument has id r1 and masked number ****1234, while dropping either gives null.
        if ((!TextUtils.isEmpty(maskedCardNumber)) && (!TextUtils.isEmpty(rebillAnchor))) {
            return PaymentInstrument.create(rebillAnchor, PaymentProcessorType.PAY_ONLINE, maskedCardNumber, null);
        } else {
            return null;
        }
    }

    @Override
    protected Single chargeInstrument(String userId,
                                           String orderId,
                                           BigDecimal amount,
                                           PaymentInstrument instrument) {
        // A null instrument throws NullPointerException; placeholder or offline ones are charged
        // with a null id.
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
    protected Single completeFormPayment(String userId, String orderId, PaymentInstrument instrument) {
        // The instrument argument is ignored; the payment is saved with a null id.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }

    @Override
    protected Single createPaymentForm(String userId,
                                            String orderId,
                                            BigDecimal amount,
                                            PaymentInstrument instrument) {
        // Null, placeholder or offline instruments all map to a null id.
        String instrumentId = (instrument == null || instrument.isPlaceholder() || !instrument.isOnline()) ?
                null :
                instrument.getId();
        return Application.getAppComponent().getOrderApi()
                .tryPay2(userId, orderId, processorType, amount, instrumentId, null)
                .map(PayOnlineProcessor::buildPaymentResult);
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
        // response.data must not be null; otherwise the NullPointerException inside map becomes
        // the Single's error. Only URLs are set, no HTML form.
        return new PaymentResult(response.data.formUrl, null, response.data.returnUrl);
    }

    private static @NonNull Single requestPaymentStatus(String userId, String orderId,
                                                             GatewayResponse response) {
        // The response is not read; savePayment2 runs after tryPay2 succeeds.
        return Application.getAppComponent().getOrderApi().savePayment2(userId, orderId, null);
    }
}
