/*
 * Gson-mapped image reference that carries only an image id string.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class ImageDto {
    @SerializedName("imageId")
    public String imageId;
}
