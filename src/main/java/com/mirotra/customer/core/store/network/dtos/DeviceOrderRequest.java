/*
 * Gson-mapped request body pairing a device id with an order id, both set only through the
 * constructor.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

public class DeviceOrderRequest {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("orderId")
    public String orderId;

    public DeviceOrderRequest(String deviceId, String orderId) {
        this.deviceId = deviceId;
        this.orderId = orderId;
    }

}
