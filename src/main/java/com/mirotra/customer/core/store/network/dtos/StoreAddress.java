/*
 * Gson model of a store's postal address and coordinates.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class StoreAddress {

    @SerializedName("storeAddressId")
    public String storeAddressId;

    @com.google.gson.annotations.SerializedName("street")
    public String street;

    @com.google.gson.annotations.SerializedName("building")
    public String building;

    @com.google.gson.annotations.SerializedName("city")
    public String city;

    @com.google.gson.annotations.SerializedName("country")
    public String country;

    @com.google.gson.annotations.SerializedName("state")
    public String state;

    @com.google.gson.annotations.SerializedName("zipCode")
    public String zipCode;

    @com.google.gson.annotations.SerializedName("latitude")
    public Double latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    public Double longitude;

    public boolean hasCoordinates() {
        // The point (0, 0) counts as missing coordinates, so (0.0, 0.0) gives false while (0.0,
        // 10.5) gives true.
        return latitude != null && longitude != null && !(latitude == 0 && longitude == 0);
    }

    public LatLng toLatLng() {
        // Null whenever hasCoordinates is false, so the (0, 0) point is never converted;
        // Coordinates.toLatLng converts it.
        return !hasCoordinates() ? null : new LatLng(latitude, longitude);
    }
}
