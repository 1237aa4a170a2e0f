/*
 * Immutable values for one store's map placemark, with an icon for the Yandex map runtime.
 */
package com.mirotra.customer.core.common.models;

import com.yandex.runtime.image.ImageProvider;

/**
 * What a store's placemark on the map carries: where it is, its icon, and the store's id, name,
 * description and address for the balloon.
 */
public class MapMarkerInfo {

    private final double latitude;
    private final double longitude;
    private final ImageProvider icon;
    private final String name;
    private final String storeId;
    private final String description;
    private final String address;

    public MapMarkerInfo(double latitude, double longitude, ImageProvider icon, String name, String storeId,
                         String description, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
        this.name = name;
        this.storeId = storeId;
        this.description = description;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ImageProvider getIcon() {
        return icon;
    }

    /**
     * Returns the same field as getStoreName; the two getters always agree.
     */
    public String getName() {
        return name;
    }

    public String getStoreName() {
        return name;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }
}
