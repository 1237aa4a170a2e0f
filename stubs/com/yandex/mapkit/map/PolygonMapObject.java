// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;

/**
 * A filled polygon on the map.
 */
public class PolygonMapObject extends MapObject {

    private final Polygon geometry;
    private int strokeColor;
    private int fillColor;

    PolygonMapObject(MapObjectCollection parent, Polygon geometry) {
        super(parent);
        this.geometry = geometry;
    }

    public Polygon getGeometry() {
        return geometry;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * In this stub the color is only stored, whereas in MapKit it changes how the polygon is
     * drawn.
     */
    public void setFillColor(int color) {
        fillColor = color;
    }

    @Override
    boolean hits(Point point, double tolerance) {
        return geometry.contains(point);
    }
}
