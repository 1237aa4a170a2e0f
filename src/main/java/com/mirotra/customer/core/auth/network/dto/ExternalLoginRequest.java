/*
 * Request body for signing in with an external provider token. The provider code is fixed at 1,
 * and the constructor fills the device id and device name from ErrorMapper.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.ErrorMapper;

public class ExternalLoginRequest {
    @SerializedName("externalProvider")
    Integer externalProvider = 1;
    @SerializedName("verifyToken")
    String verifyToken;
    @SerializedName("deviceId")
    String deviceId;
    @SerializedName("deviceName")
    String deviceName;

    public ExternalLoginRequest(String token) {
        this.verifyToken = token;
        this.deviceId = ErrorMapper.getOrCreateDeviceId();
        this.deviceName = ErrorMapper.getDeviceInfo();
    }
}
