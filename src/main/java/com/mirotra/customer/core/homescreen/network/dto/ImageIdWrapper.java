/*
 * Gson-mapped wrapper around a single imageId string field.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class ImageIdWrapper {
    @SerializedName("imageId")
    public String imageId;


}
