/*
 * A Gson-mapped region record whose coordinates are boxed Doubles, so a missing latitude or
 * longitude stays null and getLocation can tell an absent value from zero.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/**
 * A region of a tenant: its id and code, the name shown in the list, the alias, the map key and
 * the point the region is centred on.
 */
public class Region {

    @SerializedName("regionId")
    public String regionId;

    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mapKey")
    public String mapKey;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    /**
     * Null when the region has no coordinates.
     */
    public Location getLocation() {
        if (latitude == null || longitude == null) {
            return null;
        }
        // Builds a fresh Location on each call with only latitude and longitude set; "region" is
        // only its provider name.
        Location location = new Location("region");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
