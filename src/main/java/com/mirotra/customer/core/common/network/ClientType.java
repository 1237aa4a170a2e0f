/*
 * Client platform codes: Gson serializes them as "1", "2" or "3", and typeValue keeps the same
 * string.
 */
package com.mirotra.customer.core.common.network;

import com.google.gson.annotations.SerializedName;

public enum ClientType {

    @SerializedName("1") IOS("1"),
    @SerializedName("2") ANDROID("2"),
    @SerializedName("3") WEB("3");

    public final String typeValue;

    ClientType(String typeValue) {
        this.typeValue = typeValue;
    }
}
