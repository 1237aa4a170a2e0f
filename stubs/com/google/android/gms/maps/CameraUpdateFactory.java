// Stand-in for the Google Maps SDK (play-services-maps), which no registry serves here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes the camera moves the map applies.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, 0, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, target, zoom, null, 0);
    }

    /** Centres the bounds at the largest zoom that shows them, keeping padding pixels free. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Applied before layout, this uses the screen size; the real SDK throws
        // IllegalStateException then.
        return new CameraUpdate(null, null, 0, bounds, padding);
    }
}
