// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.layers;

import com.yandex.mapkit.GeoObject;

/**
 * A tap on an object of the map itself, such as a building.
 */
public class GeoObjectTapEvent {

    private final GeoObject geoObject;

    public GeoObjectTapEvent(GeoObject geoObject) {
        this.geoObject = geoObject;
    }

    public GeoObject getGeoObject() {
        return geoObject;
    }
}
