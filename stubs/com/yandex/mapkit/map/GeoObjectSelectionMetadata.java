// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

/**
 * Marks a map object that can be selected, by its id and layer.
 */
public class GeoObjectSelectionMetadata {

    private final String id;
    private final String layerId;

    public GeoObjectSelectionMetadata(String id, String layerId) {
        this.id = id;
        this.layerId = layerId;
    }

    public String getId() {
        return id;
    }

    public String getLayerId() {
        return layerId;
    }
}
