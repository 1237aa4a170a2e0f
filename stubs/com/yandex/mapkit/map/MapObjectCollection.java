// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Map objects in drawing order (later ones on top), and nested collections.
 */
public class MapObjectCollection extends MapObject {

    private final List<MapObject> objects = new ArrayList<>();

    MapObjectCollection(MapObjectCollection parent) {
        super(parent);
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image) {
        return add(new PlacemarkMapObject(this, point, image, null));
    }

    public PlacemarkMapObject addPlacemark(Point point, ViewProvider view) {
        return add(new PlacemarkMapObject(this, point, null, view));
    }

    public PolygonMapObject addPolygon(Polygon polygon) {
        return add(new PolygonMapObject(this, polygon));
    }

    public MapObjectCollection addCollection() {
        return add(new MapObjectCollection(this));
    }

    public void clear() {
        objects.clear();
    }

    /** The objects directly in this collection, oldest first. */
    public List<MapObject> getObjects() {
        return new ArrayList<>(objects);
    }

    private <T extends MapObject> T add(T object) {
        objects.add(object);
        return object;
    }

    /** The topmost visible object under the point, searching nested collections too. */
    MapObject findAt(Point point, double tolerance) {
        if (!isVisible()) {
            return null;
        }
        // This stub finds a tap by comparing coordinates in degrees, from the last-added object
        // back to the first, whereas MapKit tests taps against the objects it drew on screen.
        for (int i = objects.size() - 1; i >= 0; i--) {
            MapObject object = objects.get(i);
            MapObject hit = object instanceof MapObjectCollection
                    ? ((MapObjectCollection) object).findAt(point, tolerance)
                    : (object.isVisible() && object.hits(point, tolerance) ? object : null);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Override
    boolean hits(Point point, double tolerance) {
        return findAt(point, tolerance) != null;
    }
}
