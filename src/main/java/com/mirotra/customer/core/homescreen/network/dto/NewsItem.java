/*
 * Gson-mapped news entry with an id, a name and an image reference. The publish date is kept as
 * the raw string from the JSON, unparsed.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

public class NewsItem {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("publishDate")
    public String publishDate;
    @SerializedName("image")
    public ImageDto image;


}
