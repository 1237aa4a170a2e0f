/*
 * Request body for Orders/TryPay. Both constructors take redirectUrl from the transaction type's
 * payment processor, so transactionType must not be null.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.PaymentProcessorType;

import java.math.BigDecimal;

public class TryPayRequest {

    @SerializedName("storeId")
    String storeId;

    @SerializedName("orderId")
    String orderId;

    @SerializedName("bindingId")
    String bindingId;

    @SerializedName("tipAmount")
    BigDecimal tipAmount;

    @SerializedName("additionalInfo")
    String additionalInfo;

    @SerializedName("redirectUrl")
    String redirectUrl;

    @SerializedName("transactionType")
    PaymentProcessorType transactionType;

    /**
     * A null tip becomes BigDecimal.ZERO, so the field always has a value.
     */
    public TryPayRequest(String orderId, String storeId, BigDecimal tipAmount, PaymentProcessorType transactionType, String bindingId, String additionalInfo) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.transactionType = transactionType;
        this.tipAmount = tipAmount != null ? tipAmount : BigDecimal.ZERO;
        this.bindingId = bindingId;
        this.additionalInfo = additionalInfo;
        this.redirectUrl = transactionType.getPaymentProcessor().getReturnUrl();
    }

    /**
     * Store-only form: orderId, bindingId, tipAmount and additionalInfo stay null.
     */
    public TryPayRequest(String storeId, PaymentProcessorType transactionType) {
        this.storeId = storeId;
        this.transactionType = transactionType;
        this.redirectUrl = transactionType.getPaymentProcessor().getReturnUrl();
    }
}
