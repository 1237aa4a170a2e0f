/*
 * Holds the card binding that Gson reads from a payment response and turns it into a
 * PaymentInstrument. Only bindingId, processorType, requestId and an alias reach the instrument,
 * while cardHolderName and paymentProcessorHash stay on this object.
 */
package app.payment.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

public class CardPaymentDetails {

    @SerializedName("bindingId")
    public String bindingId;
    @SerializedName("maskedPan")
    public String maskedPan;
    @SerializedName("processorType")
    public PaymentProcessorType processorType;
    @SerializedName("paymentProcessorHash")
    public String paymentProcessorHash;
    @SerializedName("requestId")
    public String requestId;
    /**
     * The stand-alone processors fill it from the entered card when the gateway sends none.
     */
    @SerializedName("cardHolderName")
    public String cardHolderName;

    /**
     * Uses maskedPan as the default alias, and the overload below lets callers supply a different
     * label.
     */
    public PaymentInstrument toPaymentBinding() {
        return toPaymentBinding(maskedPan);
    }

    public PaymentInstrument toPaymentBinding(final String alias) {
        return PaymentInstrument.create(bindingId, processorType, alias, requestId);
    }
}
