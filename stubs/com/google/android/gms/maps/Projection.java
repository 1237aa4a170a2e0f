// Stand-in for the Google Maps SDK (play-services-maps), which no registry serves here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between screen pixels and map points for one camera position and view size, in the
 * Web Mercator projection with 256 dp tiles.
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** The point's x on a world of size 1. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** The point's y on a world of size 1, 0 at the north edge. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2);
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    /**
     * Camera tilt and bearing are ignored in both directions and in the visible region; the real
     * projection accounts for both.
     */
    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom, density);
        double x = x(camera.target.longitude) + (point.x - width / 2.0) / size;
        double y = y(camera.target.latitude) + (point.y - height / 2.0) / size;
        return toLatLng(x, y);
    }

    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom, density);
        double x = (x(location.longitude) - x(camera.target.longitude)) * size + width / 2.0;
        double y = (y(location.latitude) - y(camera.target.latitude)) * size + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
