// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.LinearRing;
import com.yandex.mapkit.geometry.Polygon;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns a visible region into a polygon.
 */
public class VisibleRegionUtils {

    private VisibleRegionUtils() {
    }

    public static Polygon toPolygon(VisibleRegion region) {
        return new Polygon(new LinearRing(Arrays.asList(region.getBottomLeft(), region.getBottomRight(),
                region.getTopRight(), region.getTopLeft(), region.getBottomLeft())), new ArrayList<>());
    }
}
