/*
 * Request body for registering with an external provider token, a phone number and a captcha
 * answer. The provider code defaults to 1, and the captcha key is serialized as CaptchaResponse
 * with a capital C.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

public class ExternalRegisterRequest {
    @SerializedName("externalProvider")
    Integer externalProvider = 1;
    @SerializedName("verifyToken")
    String verifyToken;
    @SerializedName("phoneNumber")
    String phoneNumber;
    @SerializedName("CaptchaResponse")
    String captchaResponse;

    public ExternalRegisterRequest(String verifyToken, String phoneNumber, String captchaResponse) {
        this.verifyToken = verifyToken;
        this.phoneNumber = phoneNumber;
        this.captchaResponse = captchaResponse;
    }
}
