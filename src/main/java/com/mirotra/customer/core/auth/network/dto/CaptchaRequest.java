/*
 * Request body pairing one input value with a captcha answer; outside the package the captcha
 * field is set only through the constructor.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

public class CaptchaRequest {
    @SerializedName("value")
    public String value;

    @SerializedName("captchaResponse")
    String captchaResponse;

    public CaptchaRequest(String value, String response) {
        this.value = value;
        captchaResponse = response;
    }
}
