// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * An area: an outer ring less its inner rings.
 */
public class Polygon {

    private final LinearRing outerRing;
    private final List<LinearRing> innerRings;

    public Polygon(LinearRing outerRing, List<LinearRing> innerRings) {
        this.outerRing = outerRing;
        this.innerRings = new ArrayList<>(innerRings);
    }

    public LinearRing getOuterRing() {
        return outerRing;
    }

    public List<LinearRing> getInnerRings() {
        return innerRings;
    }

    public boolean contains(Point point) {
        if (!outerRing.contains(point)) {
            return false;
        }
        for (LinearRing hole : innerRings) {
            if (hole.contains(point)) {
                return false;
            }
        }
        return true;
    }
}
