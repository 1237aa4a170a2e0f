/*
 * Gson-mapped location block with latitude and longitude as doubles, an image reference, and
 * openedStores, also held as a double.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

public class StoreLocation  {
    @SerializedName("image")
    public ImageDto image;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("openedStores")
    public double openedStores;

}
