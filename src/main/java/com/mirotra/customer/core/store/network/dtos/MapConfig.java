/*
 * One map provider entry: externalMapType is matched against MapType.getType(), and apiKey is the
 * key for that provider.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

public final class MapConfig {
    public static final int BIT_MASK = 8;

    @SerializedName("externalMapType")
    public int externalMapType;

    @SerializedName("apiKey")
    public String apiKey;
}
