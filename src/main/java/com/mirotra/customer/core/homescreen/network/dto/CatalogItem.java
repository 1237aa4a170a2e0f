/*
 * Gson-mapped catalog entry with an id, a name and an image reference. The setters let code fill
 * the id and name outside deserialization.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

public class CatalogItem {
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("image")
    public ImageDto image;
    @SerializedName("name")
    public String name;

    public void setItemId(String id) {
        itemId = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
