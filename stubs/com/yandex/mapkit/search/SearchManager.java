// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.geometry.LinearRing;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the addresses of the data file: by point (the nearest address within about a
 * kilometre) or by text within an area (every word must appear; those inside the area first).
 */
public class SearchManager {

    /** How far, in degrees, a point search looks for an address. */
    private static final double REVERSE_RADIUS = 0.01;

    SearchManager() {
    }

    public SuggestSession createSuggestSession() {
        return new SuggestSession();
    }

    /**
     * The zoom and options are not used here, while MapKit applies them to the search.
     */
    public Session submit(Point point, Integer zoom, SearchOptions options, Session.SearchListener listener) {
        List<Addresses.Entry> found = new ArrayList<>();
        Addresses.Entry nearest = Addresses.nearest(point, REVERSE_RADIUS);
        if (nearest != null) {
            found.add(nearest);
        }
        return new Session(toResponse(found), listener);
    }

    public Session submit(String text, Polygon area, SearchOptions options, Session.SearchListener listener) {
        Point center = center(area.getOuterRing());
        List<String> words = Addresses.words(text);
        List<Addresses.Entry> found = new ArrayList<>();
        for (Addresses.Entry entry : Addresses.all()) {
            if (entry.matches(words)) {
                found.add(entry);
            }
        }
        found.sort(Comparator.comparing((Addresses.Entry e) -> !area.contains(e.point)).thenComparingDouble(e -> e.distanceTo(center)));
        return new Session(toResponse(found), listener);
    }

    private static Point center(LinearRing ring) {
        double latitude = 0;
        double longitude = 0;
        for (Point point : ring.getPoints()) {
            latitude += point.getLatitude();
            longitude += point.getLongitude();
        }
        int count = Math.max(1, ring.getPoints().size());
        return new Point(latitude / count, longitude / count);
    }

    private static Response toResponse(List<Addresses.Entry> entries) {
        List<GeoObjectCollection.Item> items = new ArrayList<>();
        for (Addresses.Entry entry : entries) {
            items.add(new GeoObjectCollection.Item(entry.toGeoObject()));
        }
        return new Response(new GeoObjectCollection(items));
    }
}
