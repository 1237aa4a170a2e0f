/*
 * Body for Profile/SetPushToken carrying the device push token; type is 1 in every request built
 * here.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class PushTokenRequest {
    @SerializedName("type")
    Integer type = 1;
    @SerializedName("pushToken")
    String pushToken;

    public PushTokenRequest(String token) {
        this.pushToken = token;
    }
}
