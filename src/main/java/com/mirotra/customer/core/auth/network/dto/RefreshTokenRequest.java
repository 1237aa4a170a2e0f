/*
 * Request body for exchanging a refresh token for a TokenResponse. Like login, the constructor
 * adds the device id and name from ErrorMapper.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.ErrorMapper;

public class RefreshTokenRequest {
    @SerializedName("refreshToken")
    String refreshToken;
    @SerializedName("deviceId")
    String deviceId;
    @SerializedName("deviceName")
    String deviceName;

    public RefreshTokenRequest(String token) {
        this.refreshToken = token;
        this.deviceId = ErrorMapper.getOrCreateDeviceId();
        this.deviceName = ErrorMapper.getDeviceInfo();
    }
}
