/*
 * Store categories read by Gson from the wire strings "0" to "8". Each one is tied to a
 * display-name string resource and a map marker drawable, and every constant uses the same ic_pin
 * marker.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

public enum StoreType {

    @SerializedName("0")
    RETAIL(R.string.store_type_retail, R.drawable.ic_pin),
    @SerializedName("1")
    RESTAURANT(R.string.store_type_restaurant, R.drawable.ic_pin),
    @SerializedName("2")
    COFFEE_SHOP(R.string.store_type_coffe_shop, R.drawable.ic_pin),
    @SerializedName("3")
    BAR(R.string.store_type_bar, R.drawable.ic_pin),
    @SerializedName("4")
    ICE_CREAM_PARLOR(R.string.store_type_ice_cream, R.drawable.ic_pin),
    @SerializedName("5")
    FAST_CASUAL(R.string.store_type_fast_casual, R.drawable.ic_pin),
    @SerializedName("6")
    BAKERY(R.string.store_type_bakery, R.drawable.ic_pin),
    @SerializedName("7")
    CONVENIENT_STORE(R.string.store_type_convenient_store, R.drawable.ic_pin),
    @SerializedName("8")
    CAFE(R.string.store_type_cafe, R.drawable.ic_pin);

    /**
     * Both resource ids are fixed at construction. nameRes has no setter, so neither value changes
     * after the constants load.
     */
    private final int markerDrawableId;
    private int nameRes;

    StoreType(int storeTypeNameRes, int markerDrawableId) {
        this.nameRes = storeTypeNameRes;
        this.markerDrawableId = markerDrawableId;
    }

    /**
     * Returns the marker drawable id, which is ic_pin for every constant.
     */
    public int getMarkerResource() {
        return markerDrawableId;
    }

    public int getNameRes() {
        return nameRes;
    }
}
