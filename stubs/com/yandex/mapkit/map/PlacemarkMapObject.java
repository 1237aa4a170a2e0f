// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

/**
 * A placemark at a point, shown as an image or as a view.
 */
public class PlacemarkMapObject extends MapObject {

    private final Point geometry;
    private final ImageProvider image;
    private final ViewProvider view;

    PlacemarkMapObject(MapObjectCollection parent, Point geometry, ImageProvider image, ViewProvider view) {
        super(parent);
        this.geometry = geometry;
        this.image = image;
        this.view = view;
    }

    public Point getGeometry() {
        return geometry;
    }

    /** The image, or null for a view placemark. */
    public ImageProvider getImage() {
        return image;
    }

    /** The view, or null for an image placemark. */
    public ViewProvider getView() {
        return view;
    }

    @Override
    boolean hits(Point point, double tolerance) {
        return Math.abs(point.getLatitude() - geometry.getLatitude()) <= tolerance
                && Math.abs(point.getLongitude() - geometry.getLongitude()) <= tolerance;
    }
}
