/*
 * Address model keyed by a string id, which alone decides equality and hash; every other field is
 * mutable. Instances come from the Android geocoder, a profile DTO, a UserLocation, a geocode
 * result, coordinates alone, a copy, or a Parcel, and toDto maps back to the profile DTO.
 * getFormattedAddress adds apartment, entrance, floor, intercom and comment text taken from string
 * resources. Parcel reading and writing must keep the same field order.
 */
package com.mirotra.customer.core.common.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class Address2 implements Identifiable, Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<Address2> CREATOR = new Creator<Address2>() {
        @Override
        public Address2 createFromParcel(Parcel in) {
            return new Address2(in);
        }

        @Override
        public Address2[] newArray(int size) {
            return new Address2[size];
        }
    };

    /**
     * Creates a point-only address with a fresh random id. All text fields stay null.
     */
    public static Address2 fromCoordinates(Double latitude, Double longitude) {
        Address2 result = new Address2(UUID.randomUUID().toString());
        result.latitude = latitude;
        result.longitude = longitude;
        return result;
    }

    /**
     * The main constructor checks that it is non-empty. equals, hashCode and getId use only this
     * field.
     */
    private final String addressId;

    public String fullAddress;

    public String countryName;

    public String adminArea;

    public String locality;

    public String postalCode;

    public String street;

    public String houseNumber;

    public String apartment;

    public String floor;

    public String entrance;

    public String intercom;

    public String comment;

    /**
     * Boxed so that missing coordinates stay null. The Parcel code uses writeValue and readValue
     * to keep that null.
     */
    public Double latitude;

    public Double longitude;

    /**
     * Maps to and from the DTO's isDefault flag.
     */
    public boolean selected;

    /**
     * Returns null whenever hasCoordinates is false, which also covers the point (0, 0).
     */
    public LatLng toLatLng(){
        if (!hasCoordinates()) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * A null or empty id throws IllegalArgumentException.
     */
    public Address2(String addressId) {
        if (TextUtils.isEmpty(addressId)) {
            throw new IllegalArgumentException("addressId is null");
        }
        this.addressId = addressId;
    }

    /**
     * Copies every field from model under a new id, so the copy does not equal its source unless
     * the ids match. A null model gives an otherwise blank address.
     */
    public Address2(String addressId, Address2 model) {
        this(addressId);

        if (model != null) {
            this.fullAddress = model.fullAddress;
            this.countryName = model.countryName;
            this.adminArea = model.adminArea;
            this.locality = model.locality;
            this.postalCode = model.postalCode;
            this.street = model.street;
            this.houseNumber = model.houseNumber;
            this.apartment = model.apartment;
            this.floor = model.floor;
            this.entrance = model.entrance;
            this.intercom = model.intercom;
            this.comment = model.comment;
            this.latitude = model.latitude;
            this.longitude = model.longitude;
            this.selected = model.selected;
        }
    }

    /**
     * Uses the sub-admin area as locality when present, else the locality. It joins street, house
     * number, locality and country with ", ", skipping empty ones. Example: street "S", no house
     * number, locality "L" and country "C" give "S, L, C".
     */
    @SuppressWarnings("unused")
    public Address2(Address gmsAddress) {

        this(UUID.randomUUID().toString());

        countryName = gmsAddress.getCountryName();
        adminArea = gmsAddress.getAdminArea();
        if (!TextUtils.isEmpty(gmsAddress.getSubAdminArea())){
            locality = gmsAddress.getSubAdminArea();
        } else {
            locality = gmsAddress.getLocality();
        }
        postalCode = gmsAddress.getPostalCode();

        street = gmsAddress.getThoroughfare();
        houseNumber = gmsAddress.getSubThoroughfare();

        List<String> builder = new ArrayList<>();
        if (!TextUtils.isEmpty(street)) {
            builder.add(street);
        }
        if (!TextUtils.isEmpty(houseNumber)) {
            builder.add(houseNumber);
        }
        if (!TextUtils.isEmpty(locality)) {
            builder.add(locality);
        }
        if (!TextUtils.isEmpty(countryName)) {
            builder.add(countryName);
        }

        fullAddress = TextUtils.join(", ", builder);
        // Coordinates stay null unless the Address reports them.
        latitude = gmsAddress.hasLatitude() ? gmsAddress.getLatitude() : null;
        longitude = gmsAddress.hasLongitude() ? gmsAddress.getLongitude() : null;
    }

    /**
     * Keeps the DTO's id. street and houseNumber are not read from the DTO, and toDto does not
     * write them either.
     */
    public Address2(com.mirotra.customer.core.profile.network.dtos.Address2 dto) {
        this(dto.customerAddressId);
        this.fullAddress = dto.fullAddress;
        this.countryName = dto.country;
        this.adminArea = dto.state;
        this.locality = dto.city;
        this.postalCode = dto.zip;
        this.apartment = dto.apt;
        this.floor = dto.floor;
        this.entrance = dto.entrance;
        this.intercom = dto.intercom;
        this.comment = dto.details;
        this.latitude = dto.latitude;
        this.longitude = dto.longitude;
        this.selected = dto.isDefault;
    }

    /**
     * Sets the id directly to a random UUID instead of chaining to the checking constructor. A
     * UUID string is never empty.
     */
    public Address2(UserLocation geoPoint) {
        this.latitude = geoPoint.latitude;
        this.longitude = geoPoint.longitude;
        this.fullAddress = geoPoint.addressDescription;
        this.addressId = UUID.randomUUID().toString();
    }

    /**
     * Coordinates are copied only when the result yields a LatLng.
     */
    public Address2(geocode.GeocodeResult result) {
        this(UUID.randomUUID().toString());
        this.fullAddress = result.formattedAddress;
        this.countryName = result.getCountry();
        this.adminArea = result.getAdministrativeArea1();
        this.locality = result.getLocality();
        this.postalCode = result.getPostalCode();

        this.street = result.getRoute();
        this.houseNumber = result.getStreetNumber();

        LatLng latLng = result.toLatLng();

        if (latLng != null) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side requires the
     * same change on the other.
     */
    protected Address2(Parcel in) {
        addressId = in.readString();
        fullAddress = in.readString();
        countryName = in.readString();
        adminArea = in.readString();
        locality = in.readString();
        postalCode = in.readString();
        street = in.readString();
        houseNumber = in.readString();
        apartment = in.readString();
        floor = in.readString();
        entrance = in.readString();
        intercom = in.readString();
        comment = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        selected = in.readByte() != 0x00;
    }

    /**
     * Returns "" when fullAddress is empty, even if details exist. Otherwise the formatted details
     * are joined with ", " and appended straight after fullAddress, then the comment text is
     * appended; the resource formats decide any separators around them. Example: apartment "12"
     * and floor "3" add two formatted parts, apartment first, then floor.
     */
    public String getFormattedAddress() {
        if (TextUtils.isEmpty(fullAddress))
            return "";

        List<String> addressDetails = new ArrayList<>();
        if(!TextUtils.isEmpty(apartment))
            addressDetails.add(String.format(Application.getInstance().getString(R.string.address_apartment), apartment));
        if(!TextUtils.isEmpty(entrance))
            addressDetails.add(String.format(Application.getInstance().getString(R.string.address_entrance), entrance));
        if(!TextUtils.isEmpty(floor))
            addressDetails.add(String.format(Application.getInstance().getString(R.string.address_floor), floor));
        if(!TextUtils.isEmpty(intercom))
            addressDetails.add(String.format(Application.getInstance().getString(R.string.address_intercom), intercom));
        String formattedAddress = fullAddress + TextUtils.join(", ", addressDetails);

        if(!TextUtils.isEmpty(comment))
            formattedAddress += String.format(Application.getInstance().getString(R.string.address_comment), comment);

        return formattedAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. selected is written as one byte, 1 for true and
     * 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(fullAddress);
        dest.writeString(countryName);
        dest.writeString(adminArea);
        dest.writeString(locality);
        dest.writeString(postalCode);
        dest.writeString(street);
        dest.writeString(houseNumber);
        dest.writeString(apartment);
        dest.writeString(floor);
        dest.writeString(entrance);
        dest.writeString(intercom);
        dest.writeString(comment);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeByte(selected ? (byte) 0x01 : (byte) 0x00);
    }

    @Override
    public String getId() {
        return addressId;
    }

    /**
     * Both values must be present and not both zero. (0, 37.5) counts as coordinates, but (0, 0)
     * does not.
     */
    public boolean hasCoordinates() {
        return latitude != null && longitude != null && (latitude != 0d || longitude != 0d);
    }

    public boolean hasNoHouseNumber() {
        return TextUtils.isEmpty(houseNumber);
    }

    public boolean hasNoFullAddress() {
        return TextUtils.isEmpty(fullAddress);
    }

    /**
     * Checks only for null, so (0, 0) still yields a UserLocation here.
     */
    public UserLocation toGeoPoint() {
        if (latitude == null || longitude == null) {
            return null;
        }
        return new UserLocation(latitude, longitude);
    }

    /**
     * Identity is the id alone, so two addresses with different text but the same id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address2)) return false;

        Address2 address = (Address2) o;

        return addressId.equals(address.addressId);
    }

    @Override
    public int hashCode() {
        return addressId.hashCode();
    }

    /**
     * Builds the DTO under the same id. street and houseNumber are not transferred.
     */
    public com.mirotra.customer.core.profile.network.dtos.Address2 toDto() {

        com.mirotra.customer.core.profile.network.dtos.Address2 resultModel = new com.mirotra.customer.core.profile.network.dtos.Address2(addressId);
        resultModel.fullAddress = fullAddress;
        resultModel.country = countryName;
        resultModel.city = locality;
        resultModel.zip = postalCode;
        resultModel.state = adminArea;
        resultModel.floor = floor;
        resultModel.entrance = entrance;
        resultModel.intercom = intercom;
        resultModel.apt = apartment;
        resultModel.details = comment;
        resultModel.longitude = longitude;
        resultModel.latitude = latitude;
        resultModel.isDefault = selected;
        return resultModel;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("AddressModel {")
                .append("\"id\": \"").append(addressId).append("\", ")
                .append("\"fullAddress\": \"").append(fullAddress).append("\", ")
                .append("\"latitude\": ").append(latitude).append(", ")
                .append("\"longitude\": ").append(longitude).append("}")
                .toString();
    }

    /**
     * Orders by fullAddress using case-sensitive String.compareTo, with StringUtils.orDefault
     * supplying "" as the fallback text.
     */
    public static final Comparator<? super Address2> BY_FULL_ADDRESS = (first, second)
            -> StringUtils.orDefault(first.fullAddress, "").compareTo(StringUtils.orDefault(second.fullAddress, ""));
}
