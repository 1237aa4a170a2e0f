/*
 * Request body that completes password recovery: the contact, a confirmation code, the new
 * password and a captcha answer, all set by the constructor.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

public class ConfirmForgotPasswordRequest {
    @SerializedName("contact")
    public String contact;
    @SerializedName("confirmationCode")
    public String confirmationCode;
    @SerializedName("newPassword")
    public String newPassword;

    @SerializedName("captchaResponse")
    String captchaResponse;

    public ConfirmForgotPasswordRequest(String contact, String code, String pass, String response) {
        this.contact = contact;
        confirmationCode = code;
        newPassword = pass;
        captchaResponse = response;
    }
}
