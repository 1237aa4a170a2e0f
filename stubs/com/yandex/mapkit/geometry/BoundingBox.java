// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.geometry;

/**
 * A latitude/longitude rectangle given by its south-west and north-east corners.
 */
public class BoundingBox {

    private final Point southWest;
    private final Point northEast;

    public BoundingBox(Point southWest, Point northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public Point getNorthEast() {
        return northEast;
    }

    public boolean contains(Point point) {
        return southWest.getLatitude() <= point.getLatitude() && point.getLatitude() <= northEast.getLatitude()
                && southWest.getLongitude() <= point.getLongitude() && point.getLongitude() <= northEast.getLongitude();
    }
}
