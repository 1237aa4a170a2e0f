/*
 * Implements a STAND_ALONE processor in which cards are bound separately from any order and later
 * charged. createStandaloneInstrument reaches createInstrument, which calls the auth API's
 * createPaymentBinding2 with a fresh request id and turns the response into a PaymentInstrument
 * that the base class stores. recurringPayOrder reaches chargeInstrument, which calls tryPay2 with
 * the stored card's id and then records the payment through savePayment2. Every other hook returns
 * NotSupportedException, so form payment and paying with a new card are unavailable. Removal
 * therefore stays local-only, and syncInstruments falls back to stored cards.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;
import capabilities.ProcessorCapabilities;

import java.math.BigDecimal;
import java.util.UUID;

import responses.DeepStackResponse;
import responses.GatewayResponse;
import app.payment.dto.CardPaymentDetails;

public class EWayPaymentProcessor extends BasePaymentProcessor {

    @Override
    public String getReturnUrl() {
        return "https://pay.vendor.example/paymentComplete";
    }

    @Override
    public PaymentFlow getPaymentFlow() {
        return PaymentFlow.STAND_ALONE;
    }


    public EWayPaymentProcessor() {
        super(buildEWayCapabilities(), PaymentProcessorType.E_WAY);
    }

    private static ProcessorCapabilities buildEWayCapabilities() {
        // These flags are exposed through capabilities only. The flow check in the base class uses
        // STAND_ALONE.
        return new ProcessorCapabilities(
                false /*cardBindImmediately*/,
                true /*cardBindAfterPayment*/,
                true /*cardBindStandAlone*/,
                true /*cardBindFormPayment*/,
                true /*recurrantPayments*/,
                false /*preAuthorizePayments*/,
                false /*instantCardCharge*/,
                false /*formCardCharge*/
        );
    }

    @Override
    public PaymentInstrument findInstrument(String instrumentId, String vault) {
        // Always returns null, whatever the arguments.
        return null;
    }

    @Override
    protected Single chargeInstrument(
            String orderId, String storeId, BigDecimal amount,
            PaymentInstrument instrument) {
        // The card id is sent only when the instrument is neither a placeholder nor offline;
        // otherwise null is passed. The instrument is non-null here because recurringPayOrder
        // rejects null before calling.
        String instrument1 = (!instrument.isPlaceholder()
                && instrument.isOnline())?instrument.getId():null;
        // flatMap replaces the gateway response with savePayment2's result. That result is what
        // the base doOnSuccess receives.
        return Application.getAppComponent().getOrderApi()
                .tryPay2(orderId, storeId, processorType, amount, instrument1, null)
                .flatMap(o -> registerInstrument(orderId, storeId, o));
    }

    @Override
    protected Single createPaymentForm(
            String orderId, String storeId, BigDecimal amount,
            PaymentInstrument instrument) {
        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single payWithNewInstrument(
            String orderId, String storeId, BigDecimal amount,
            PaymentRequest paymentRequest) {

        return Single.error(new NotSupportedException());
    }

    @Override
    protected Single createInstrument(PaymentRequest paymentRequest, String processorKey) {
        // A new random id is generated for each createInstrument call and passed to
        // createPaymentBinding2 as a string.
        UUID requestId = UUID.randomUUID();
        return Application.getAppComponent().authApi().createPaymentBinding2(paymentRequest, processorKey, requestId.toString())
                .map(bindResponse -> buildInstrument(paymentRequest, bindResponse));
    }

    /**
     * The returned instrument is what the base class saves under vault in
     * createStandaloneInstrument.
     */
    private static PaymentInstrument buildInstrument(PaymentRequest paymentRequest, DeepStackResponse bindResponse) {
        CardPaymentDetails cardDetails = bindResponse.data;
        // Falls back to a masked form of the number from the request when the response has none;
        // cardDetails is assumed non-null.
        if (TextUtils.isEmpty(cardDetails.maskedPan)) {
            cardDetails.maskedPan = paymentRequest.getReference();
        }
        PaymentInstrument instrument = cardDetails.toPaymentBinding();
        // Copies the user's default choice from the request, because the server's card details do
        // not supply it here.
        instrument.isDefault = paymentRequest.isDefault;
        return instrument;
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
     * Records the payment on the order by calling savePayment2 with null as the third argument.
     * The caller's Single then emits that call's result.
     */
    private static Single registerInstrument(String orderId, String storeId, GatewayResponse bindResponse) {
        return Application.getAppComponent().getOrderApi()
                .savePayment2(orderId, storeId, null);
    }

}
