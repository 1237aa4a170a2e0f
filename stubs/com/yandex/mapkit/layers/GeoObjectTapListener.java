// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.layers;

/**
 * Told of taps on objects of the map itself; true stops the tap there.
 */
public interface GeoObjectTapListener {
    boolean onObjectTap(GeoObjectTapEvent event);
}
