/*
 * Gson-mapped body with a single image id, read from and written to the imageId key.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class ImageIdBody {
    @SerializedName("imageId")
    public String imageId;
}
