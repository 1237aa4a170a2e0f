/*
 * Gson-mapped position: latitude, longitude and an optional address text, built from an Android
 * Location, a Maps LatLng or two doubles; no constructor sets the address, so it starts null.
 * hasCoordinates treats exactly 0,0 as no position and toLocation then returns null. Equality and
 * hash cover both coordinates and the address.
 */
package com.mirotra.customer.core.common.misc;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import geo.GeoUtils;

public class UserLocation {

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("addressDescription")
    public String addressDescription;

    public UserLocation(Location location) {
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public Location toLocation() {
        if (!hasCoordinates()) {
            return null;
        }

        return GeoUtils.createLocation(latitude, longitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasCoordinates() {
        // Uses ==, so -0.0 counts as 0 here, while equals tells 0.0 and -0.0 apart.
        return !(longitude == 0 && latitude == 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserLocation that = (UserLocation) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // bit-based hashCode below.
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        return addressDescription != null ? addressDescription.equals(that.addressDescription) : that.addressDescription == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(longitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (addressDescription != null ? addressDescription.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Labelled PosLocation, not the class name, with longitude printed first.
        return "PosLocation{" + "longitude=" + longitude + ", latitude=" + latitude + ", addressDescription='" + addressDescription + '\'' + '}';
    }

    /**
     * Takes latitude first, unlike the order toString prints.
     */
    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public UserLocation(LatLng latLng) {
        this.longitude = latLng.longitude;
        this.latitude = latLng.latitude;
    }
}
