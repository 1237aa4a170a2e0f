/*
 * Request body for creating a payment processor binding, copied from a PaymentRequest plus a store
 * id and an auth request id supplied by the caller.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import java.util.Date;

public class CreatePaymentBindingRequest {
    @SerializedName("title")
    String title;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("cardholderAddress")
    String cardholderAddress;
    @SerializedName("cardholderPostalCode")
    String cardholderPostalCode;
    @SerializedName("cardNumber")
    String cardNumber;
    @SerializedName("cvn")
    String cvn;
    @SerializedName("expirationDate")
    Date expirationDate;
    @SerializedName("requestId")
    String requestId;
    @SerializedName("storeId")
    String storeId;

    public CreatePaymentBindingRequest(PaymentRequest paymentRequest, String storeId, String authRequestId){
        title = paymentRequest.title;
        String cardholderName = paymentRequest.cardholderName;
        // The cardholder name is split on single spaces. The first token becomes firstName and the
        // last becomes lastName, so "Ann Lee Smith" gives Ann and Smith and drops Lee. A one-word
        // name fills both fields with that word, and a null name leaves both null.
        if (cardholderName != null) {
            String[] fullName = cardholderName.split(" ");
            firstName = fullName[0];
            lastName = fullName[fullName.length-1];
        }
        cardNumber = paymentRequest.cardNumber;
        cvn = paymentRequest.cvn;
        cardholderAddress = paymentRequest.cardholderAddress;
        cardholderPostalCode = paymentRequest.cardholderPostalCode;
        // Month and year are joined as month/year, so values 07 and 27 give "07/27".
        // FormatHelper.parseCardExpiry then turns that string into the Date that is sent.
        String expiry = paymentRequest.expiryMonth + "/" + paymentRequest.expiryYear;
        expirationDate = FormatHelper.parseCardExpiry(expiry);
        requestId = authRequestId;
        this.storeId = storeId;
    }
}
