/*
 * Holds the fields of a payment request parsed from a JSON string and exposes them through
 * read-only getters.
 */
package com.mirotra.customer.core.payment.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.lang.reflect.Type;

public class PaymentRequest2 {
    /**
     * Each JSON key matches the name of the field it fills.
     */
    @SerializedName("merchantKey")
    String merchantKey;
    @SerializedName("amount")
    float amount;
    @SerializedName("currency")
    String currency;
    @SerializedName("callbackUrl")
    String callbackUrl;
    @SerializedName("returnUrl")
    String returnUrl;
    @SerializedName("merchantReferenceId")
    String merchantReferenceId;
    @SerializedName("paymentOperation")
    String paymentOperation;
    @SerializedName("cardOnFile")
    boolean cardOnFile;
    @SerializedName("initiatedBy")
    String initiatedBy;
    @SerializedName("custom")
    String custom;


    /**
     * The string is parsed into a separate instance whose fields are then copied over, since a
     * constructor cannot replace this. If parsing throws, the exception is logged and the fields
     * keep their defaults: null strings, amount 0 and cardOnFile false.
     */
    public PaymentRequest2(String data) {
        final Type type = new TypeToken<PaymentRequest2>() {}.getType();
        PaymentRequest2 dto = null;
        try {
            dto = JsonUtils.fromJson(data, type);
        } catch (Exception e) {
            Logger.logException(e);
            return;
        }
        this.merchantKey = dto.merchantKey;
        this.amount = dto.amount;
        this.currency = dto.currency;
        this.callbackUrl = dto.callbackUrl;
        this.returnUrl = dto.returnUrl;
        this.merchantReferenceId = dto.merchantReferenceId;
        this.paymentOperation = dto.paymentOperation;
        this.cardOnFile = dto.cardOnFile;
        this.initiatedBy = dto.initiatedBy;
        this.custom = dto.custom;
    }

    public float getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustom() {
        return custom;
    }

    public String getInitiatedBy() {
        return initiatedBy;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getMerchantReferenceId() {
        return merchantReferenceId;
    }

    public String getPaymentOperation() {
        return paymentOperation;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public boolean isCardOnFile() {
        return cardOnFile;
    }
}
