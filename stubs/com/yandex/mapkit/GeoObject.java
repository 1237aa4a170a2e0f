// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Geometry;
import com.yandex.runtime.any.Collection;

import java.util.List;

/**
 * An object of the map or of a search answer: a name, a description, its geometry and its
 * metadata.
 */
public class GeoObject {

    private final String name;
    private final String descriptionText;
    private final List<Geometry> geometry;
    private final Collection metadataContainer;

    public GeoObject(String name, String descriptionText, List<Geometry> geometry, Collection metadataContainer) {
        this.name = name;
        this.descriptionText = descriptionText;
        this.geometry = geometry;
        this.metadataContainer = metadataContainer;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public List<Geometry> getGeometry() {
        return geometry;
    }

    public Collection getMetadataContainer() {
        return metadataContainer;
    }
}
