/*
 * Gson-mapped tag shown on a store, carrying an id, a name, an int color and an optional image
 * reference.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

public class StoreTag {

    /**
     * uid тэга
     */
    @SerializedName("tagId")
    public String tagId;

    /**
     * имя тэга
     */
    @SerializedName("name")
    public String name;

    /**
     * цвет тэга
     */
    @SerializedName("color")
    public int color;

    /**
     * картинка тэга
     */
    @SerializedName("image")
    public ImageDto image;

}
