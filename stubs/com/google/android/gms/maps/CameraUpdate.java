// Stand-in for the Google Maps SDK (play-services-maps), which no registry serves here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, resolved against the map's current camera and size when it is applied.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition resolve(CameraPosition current, int width, int height, float density) {
        if (position != null) {
            return position;
        }
        if (target != null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        // The largest zoom at which the bounds fit inside the view less the padding on each side.
        double x1 = Projection.x(bounds.southwest.longitude);
        double x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.northeast.latitude);
        double y2 = Projection.y(bounds.southwest.latitude);
        double tile = 256.0 * density;
        // Bounds whose west edge lies east of their east edge get zoom 21 on that axis and a plain
        // averaged centre here; the real SDK treats them as crossing the antimeridian.
        double zoomX = x2 > x1 ? log2(Math.max(1, width - 2 * padding) / ((x2 - x1) * tile)) : 21;
        double zoomY = y2 > y1 ? log2(Math.max(1, height - 2 * padding) / ((y2 - y1) * tile)) : 21;
        float fit = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
        return new CameraPosition(Projection.toLatLng((x1 + x2) / 2, (y1 + y2) / 2), fit, 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
