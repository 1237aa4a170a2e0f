/*
 * Implements an AFTER_PAYMENT processor in which a new card is entered, charged and bound in a
 * single gateway request. payOrderWithNewInstrument in the base class calls payWithNewInstrument.
 * That method formats the raw card fields into a JSON string, sends them with tryPay2, and builds
 * a PaymentInstrument from the binding in the response. The base class then records the payment
 * and stores the instrument. Stored cards are charged through chargeInstrument, which calls
 * tryPay2 with the card id and then savePayment2. Other hooks return NotSupportedException.
 */
package com.mirotra.customer.core.payment.processors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;
import capabilities.ProcessorCapabilities;

import java.math.BigDecimal;

import responses.GatewayResponse;
import app.payment.dto.CardPaymentDetails;
import app.payment.dto.PaymentResponse;

public class OptomanyPaymentProcessor extends BasePaymentProcessor {

    /**
     * The placeholders are filled in order with Number, CVN, ExpiryMonth and ExpiryYear, and each
     * value is inserted as given. For example, expiryMonth "07" produces "ExpiryMonth":"07", while
     * a null field becomes the text null through String.format.
     */
    private static final String CARD_DETAILS_FORMAT =
            "{ \"Number\":\"%s\", \"CVN\":\"%s\", \"ExpiryMonth\":\"%s\", \"ExpiryYear\":\"%s\" }";

    @Override
    public String getReturnUrl() {
        return "https://pay.vendor.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.AFTER_PAYMENT;
    }

    public OptomanyPaymentProcessor() {
        super(buildOptomanyCapabilities(), PaymentProcessorType.OPTOMANY);
    }

    private static ProcessorCapabilities buildOptomanyCapabilities() {
        // The base class never reads these flags. Gating there uses AFTER_PAYMENT.
        return new ProcessorCapabilities(
                false /*cardBindImmediately*/,
                false /*cardBindAfterPayment*/,
                true /*cardBindStandAlone*/,
                false /*cardBindFormPayment*/,
                false /*recurrantPayments*/,
                false /*preAuthorizePayments*/,
                false /*instantCardCharge*/,
                false /*formCardCharge*/
        );
    }

    @Override
    public PaymentInstrument findInstrument(String instrumentId, String vault) {
        return null;
    }

    @Override
    protected Single chargeInstrument(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        // Works as in the EWay processor: the id is sent only for a non-placeholder, online card,
        // and the base recurringPayOrder guarantees the instrument is non-null.
        String instrument1 = (!instrument.isPlaceholder()
                && instrument.isOnline())?instrument.getId():null;
                return Application.getAppComponent().getOrderApi()
                        .tryPay2(orderId, storeId, processorType, amount, instrument1, null)
                        .flatMap(o -> registerInstrument(orderId, storeId, o));
    }

    @Override
    protected Single createPaymentForm(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }


    @Override
    protected Single payWithNewInstrument(String orderId, String storeId, BigDecimal amount, PaymentRequest paymentRequest) {
        // Passes a null instrument id together with the card string, so this request carries the
        // new card rather than a stored one.
        String cardDetails = String.format(CARD_DETAILS_FORMAT, paymentRequest.cardNumber, paymentRequest.cvn,paymentRequest.expiryMonth,paymentRequest.expiryYear);
        return Application.getAppComponent().getOrderApi()
                .tryPay2(orderId, storeId, processorType, amount, null, cardDetails)
                .map(o -> buildInstrument(paymentRequest,o));
    }

    private static PaymentInstrument buildInstrument(PaymentRequest paymentRequest, GatewayResponse response) {
        // Reading binding assumes response.data is always a PaymentResponse; any other type
        // throws ClassCastException inside map.
        CardPaymentDetails cardDetails1 = response.data.binding;
        if (cardDetails1 != null) {
            // This always overwrites maskedPan with getCardNumberPart(0, 4) from the request,
            // whatever the response contained, unlike the EWay processor, which fills it only when
            // it is empty.
            cardDetails1.maskedPan = paymentRequest.getCardNumberPart(0, 4);
            PaymentInstrument instrument = cardDetails1.toPaymentBinding();
            // Keeps the user's default choice from the request.
            instrument.isDefault = paymentRequest.isDefault;
            return instrument;
        }
        // With no binding the result is null. RxJava 1 map lets that null reach prepareInstrument,
        // which still calls savePayment2.
        return null;
    }

    @Override
    protected Single createInstrument(PaymentRequest paymentRequest, String processorKey) {
        return Single.error(new NotSupportedException());
    }


    @Override
    protected Single deleteInstrument(PaymentInstrument instrument, String processorKey) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single fetchInstruments(String processorKey) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single completeFormPayment(String orderId, String storeId, PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    /**
     * The gateway response is not consulted. The result is the savePayment2 response, called with
     * null as its third argument.
     */
    private static Single registerInstrument(String orderId, String storeId, GatewayResponse bindResponse) {
        return Application.getAppComponent().getOrderApi().savePayment2(orderId, storeId, null);
    }
}
