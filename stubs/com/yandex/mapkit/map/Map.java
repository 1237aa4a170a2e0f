// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.search.Addresses;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps its camera, map objects, selection and listeners. A tap goes to
 * the topmost map object under it, then to the buildings of the address data (geo objects), then
 * to the input listeners. Screen and map points convert in the Web Mercator projection.
 */
public class Map {

    /** Told when a camera move ends. */
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapObjectCollection mapObjects = new MapObjectCollection(null);
    private final List<GeoObjectTapListener> tapListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 2, 0, 0);
    private GeoObjectSelectionMetadata selected;

    public Map(View view) {
        this.view = view;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves at once; the callback, if any, is told on the main thread that the move finished. */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        // The animation argument is ignored and the camera jumps at once, while MapKit uses it to
        // move the camera smoothly.
        cameraPosition = position;
        if (callback != null) {
            handler.post(() -> callback.onMoveFinished(true));
        }
    }

    public void addTapListener(GeoObjectTapListener listener) {
        tapListeners.add(listener);
    }

    public void addInputListener(InputListener listener) {
        inputListeners.add(listener);
    }

    public void selectGeoObject(String objectId, String layerId) {
        // Only the ids are recorded and nothing is highlighted on screen, unlike MapKit, which
        // highlights the selected object.
        selected = new GeoObjectSelectionMetadata(objectId, layerId);
    }

    public void deselectGeoObject() {
        selected = null;
    }

    /** The selected geo object, or null. */
    public GeoObjectSelectionMetadata getSelectedGeoObject() {
        return selected;
    }

    public VisibleRegion getVisibleRegion() {
        int width = width();
        int height = height();
        return new VisibleRegion(toPoint(0, 0), toPoint(width, 0), toPoint(0, height), toPoint(width, height));
    }

    /** A tap at view coordinates (what the map view does on a touch). */
    public void tap(float x, float y) {
        Point point = toPoint(x, y);
        double tolerance = 24 * density() * 360.0 / worldSize();
        MapObject hit = mapObjects.findAt(point, tolerance);
        if (hit != null && hit.dispatchTap(hit, point)) {
            return;
        }
        GeoObject building = Addresses.buildingAt(point, tolerance);
        if (building != null) {
            GeoObjectTapEvent event = new GeoObjectTapEvent(building);
            for (GeoObjectTapListener listener : new ArrayList<>(tapListeners)) {
                if (listener.onObjectTap(event)) {
                    return;
                }
            }
        }
        // Only onMapTap is ever called here, and onMapLongTap never is, while MapKit calls
        // onMapLongTap on a long press.
        for (InputListener listener : new ArrayList<>(inputListeners)) {
            listener.onMapTap(this, point);
        }
    }

    /** The map point at view coordinates. */
    public Point toPoint(float x, float y) {
        double size = worldSize();
        double worldX = mercatorX(cameraPosition.getTarget().getLongitude()) + (x - width() / 2.0) / size;
        double worldY = mercatorY(cameraPosition.getTarget().getLatitude()) + (y - height() / 2.0) / size;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * worldY))) - Math.PI / 2);
        return new Point(latitude, worldX * 360.0 - 180.0);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return 256.0 * density() * Math.pow(2.0, cameraPosition.getZoom());
    }

    /** The view's size, or the screen's while the view is not laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
