/*
 * Gson-mapped item summary: an id, a display name and an image reference that uses the store
 * package's ImageDto.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

public class ItemSummary {
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public ImageDto image;


}
