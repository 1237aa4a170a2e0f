/*
 * Request body for password login that also attaches a device id and device name from ErrorMapper
 * and a captcha answer.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.ErrorMapper;

public class LoginRequest {
    @SerializedName("email")
    String email;
    @SerializedName("phoneNumber")
    String phoneNumber;
    @SerializedName("password")
    String password;
    @SerializedName("deviceId")
    String deviceId;
    @SerializedName("deviceName")
    String deviceName;

    @SerializedName("captchaResponse")
    String captchaResponse;

    public LoginRequest(String email, String password, String response) {
        this.email = email;
        // The single login string fills both email and phoneNumber. The constructor does not check
        // which kind of value it is.
        this.phoneNumber = email;
        this.password = password;
        this.deviceId = ErrorMapper.getOrCreateDeviceId();
        this.deviceName = ErrorMapper.getDeviceInfo();
        this.captchaResponse = response;
    }
}
