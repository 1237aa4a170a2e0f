/*
 * Holds the access and refresh tokens with their expiry times, read from JSON whose keys mix
 * snake_case and camelCase.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AuthTokens {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("tokenExpired")
    public Date tokenExpiry;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("refreshTokenExpired")
    public Date refreshTokenExpiry;
}
