/*
 * Gson-mapped reference to an image by its id, taken from the imageId key.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class ImageIdRef {
    @SerializedName("imageId")
    public String imageId;

}
