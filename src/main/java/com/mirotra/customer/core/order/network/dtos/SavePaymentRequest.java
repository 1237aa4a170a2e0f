/*
 * Gson body of three strings naming the order, the payment details and the redirect URL, all
 * filled by the constructor.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * Body of Orders/SavePayment: ties a finished payment to its order.
 */
public class SavePaymentRequest {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("paymentDetailsId")
    public String paymentDetailsId;

    @SerializedName("paymentRedirectUrl")
    public String paymentRedirectUrl;

    /**
     * All three values are stored as given, with no null checks.
     */
    public SavePaymentRequest(String orderId, String paymentDetailsId, String paymentRedirectUrl) {
        this.orderId = orderId;
        this.paymentDetailsId = paymentDetailsId;
        this.paymentRedirectUrl = paymentRedirectUrl;
    }
}
