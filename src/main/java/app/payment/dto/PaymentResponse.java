package app.payment.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    @SerializedName("formUrl")
    public String formUrl;
    @SerializedName("redirectUrl")
    public String redirectUrl;
    /**
     * A nested object. Gson leaves it null when the key is absent from the response.
     */
    @SerializedName("binding")
    public CardPaymentDetails binding;
    @SerializedName("requestPayload")
    public String requestPayload;
    /**
     * The processor's return URL; a page under it ends the payment form.
     */
    @SerializedName("returnUrl")
    public String returnUrl;
    @SerializedName("paymentId")
    public String paymentId;
    @SerializedName("reference")
    public String reference;
}
