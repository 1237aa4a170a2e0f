/*
 * Gson-mapped customer address exchanged with the profile endpoints, carrying display fields,
 * optional coordinates and an id. Equality and hashing use the same four fields: id, full address
 * and both coordinates. Because the two agree, instances behave consistently in hash-based
 * collections.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Address2 {
    @SerializedName("customerAddressId")
    public String customerAddressId;

    @SerializedName("fullAddress")
    public String fullAddress;

    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("zip")
    public String zip;
    @SerializedName("floor")
    public String floor;
    @SerializedName("entrance")
    public String entrance;
    @SerializedName("intercom")
    public String intercom;
    @SerializedName("country")
    public String country;

    @SerializedName("apt")
    public String apt;
    @SerializedName("details")
    public String details;

    @SerializedName("isDefault")
    public Boolean isDefault;

    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;

    /**
     * Keeps the given id, which may be null; equals treats two null ids as matching.
     */
    public Address2(String customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    /**
     * A fresh address gets a random UUID so it is distinct before the server has assigned
     * anything; two default-constructed addresses with identical text therefore never compare
     * equal.
     */
    public Address2() {
        customerAddressId = UUID.randomUUID().toString();
    }

    /**
     * Returns null unless both coordinates are present, so a half-filled address yields no map
     * point.
     */
    public LatLng toLatLng() {
        if (latitude == null || longitude == null)
            return null;

        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Address2 address2 = (Address2) o;

        // Only these four fields count, so city, zip, floor and the rest may differ between equal
        // addresses. Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (customerAddressId != null ? !customerAddressId.equals(address2.customerAddressId) : address2.customerAddressId != null) {
            return false;
        }

        if (fullAddress != null ? !fullAddress.equals(address2.fullAddress) : address2.fullAddress != null) {
            return false;
        }

        if (longitude != null ? !longitude.equals(address2.longitude) : address2.longitude != null) {
            return false;
        }

        if (latitude != null ? !latitude.equals(address2.latitude) : address2.latitude != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = customerAddressId != null ? customerAddressId.hashCode() : 0;
        result = 31 * result + (fullAddress != null ? fullAddress.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        return result;
    }
}
