/*
 * Gson latitude/longitude pair that converts to a Maps LatLng, giving null when either value is
 * missing; a (0, 0) pair is still converted.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class Coordinates {

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    public LatLng toLatLng() {
        return (latitude != null && longitude != null)
                ? new LatLng(latitude, longitude)
                : null;
    }
}
