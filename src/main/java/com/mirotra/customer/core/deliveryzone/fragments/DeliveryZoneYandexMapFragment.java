/*
 * Shows delivery zones on a Yandex MapKit map and opens a balloon placemark when a zone polygon is
 * tapped. After the view is created, the fragment subscribes to the current store. A store with a
 * selected region triggers a zone request. A non-empty result is drawn as tappable polygons in the
 * map's root object collection and the camera moves to the zones' center; otherwise a dialog says
 * the zones are unavailable. Balloons live in a separate child collection, so clearing it on each
 * tap removes old balloons and leaves the polygons in place. MapKit is initialized in onCreate,
 * and the map view is started and stopped along with the fragment.
 */
package com.mirotra.customer.core.deliveryzone.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;
import api.ApiResponse;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.LinearRing;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolygonMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.ui_view.ViewProvider;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import deliveryzones.DeliveryZoneUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import prices.DeliveryPrice;
import geo.GeoUtils;

public class DeliveryZoneYandexMapFragment extends BaseFragment implements MapObjectTapListener {

    public static final String TAG = "DeliveryZoneYandexMapFragment";
    /**
     * Zones from the last successful load. Tap handling searches this list for the zone under the
     * tapped point.
     */
    private List<DeliveryZoneDto> zones;
    private MapView mapView;
    private Currency2 store;
    /**
     * Zoom for camera moves. It is 12 until it is computed from the loaded zones.
     */
    private float zoom = 12;
    /**
     * Child collection that holds only balloon placemarks and is created in onViewCreated.
     * Polygons go into the root collection instead.
     */
    MapObjectCollection mapObjects;
    PlacemarkMapObject placemark; // means Marker
    /**
     * Elapsed-realtime milliseconds of the last accepted polygon tap.
     */
    private long lastTapTime = 0;

    public DeliveryZoneYandexMapFragment() {
        super();
    }

    /**
     * Adds one polygon object per outer ring of each zone, with no holes, colors it with the zone
     * color and routes its taps to this fragment. Needs mapView to be set. Polygons from earlier
     * calls are left on the map.
     */
    private void drawPolygons(List<DeliveryZoneDto> zones) {
        Map map = mapView.getMap();
        MapObjectCollection mapObjects = map.getMapObjects();

        if (zones == null || zones.isEmpty()) {
            return;
        }

        List<PolygonMapObject> polygonObjects = new ArrayList<>();
        // Index into polygonObjects, which counts on across zones: a zone with two rings followed
        // by a zone with one ring gives indices 0, 1 and 2.
        int index = 0;

        for (int i = 0; i < zones.size(); i++) {
            DeliveryZoneDto zone = zones.get(i);
            List<List<LatLng>> polygons = zone.getCastedPolygons();

            if (polygons == null || polygons.isEmpty()) {
                continue;
            }

            for (List<LatLng> polygon : polygons) {
                List<Point> outerRing = new ArrayList<>();
                for (LatLng latLng : polygon) {
                    // A LatLng's latitude and longitude map directly to a MapKit Point.
                    outerRing.add(new Point(latLng.latitude, latLng.longitude));
                }
                polygonObjects.add(mapObjects
                    .addPolygon(new Polygon(new LinearRing(outerRing), new ArrayList<>())));
                polygonObjects.get(index).setStrokeColor(zone.color);
                polygonObjects.get(index).setFillColor(zone.color);
                polygonObjects.get(index).addTapListener(this);
                com.mirotra.customer.core.deliveryzone.models.DeliveryZone info;
                // Each price overwrites the user data, so the polygon keeps the DeliveryZone built
                // from the last price, and a zone without prices gets none. The tap handler uses
                // only the type of this data to decide whether to show a balloon.
                for (DeliveryPrice element : zone.prices) {
                    info = new com.mirotra.customer.core.deliveryzone.models.DeliveryZone(element.name, element.price, element.minOrder, element.freeDeliveryFrom, element.deliveryTime);
                    polygonObjects.get(index).setUserData(info);
                }
                index++;
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MapKit must be initialized before any MapView is created, so this runs before the view
        // is inflated.
        MapKitInitializer.initialize(requireContext());

    }

    private void observeStore() {
        track(Application.getAppComponent().getStoreComponent().getCurrentStore().subscribe(storeDetails -> this.onStoreLoaded(storeDetails)));
    }

    private void onZonesLoaded(ApiResponse<PagedResult<DeliveryZoneDto>> result) {
        if (result != null && result.data != null && result.data.results.size() > 0) {
            this.zones = result.data.results;
            drawPolygons(zones);
            // Zoom is set first because moveCamera reads it right away.
            zoom = DeliveryZoneUtils.calculateZoom(zones);
            moveCamera(DeliveryZoneUtils.getCenter(zones));
        } else {
            // A null response and an empty list both show the unavailable message.
            DialogHelper.createMessageDialog(requireContext(), getString(R.string.info_message), getString(R.string.delivery_zones_unavailable));
        }
    }

    private void onStoreLoaded(StoreDetails2 storeDetails) {
        if (storeDetails == null || storeDetails.getSelectedRegionId() == null) {
            return;
        }
        store = storeDetails.currency;
        track(Application.getAppComponent().getBrowseComponent()
         .getDeliveryZones(new OrderTimeRequest(storeDetails.tenantId, new Date(), storeDetails.getSelectedRegionId()))
         .subscribe(this::onZonesLoaded));
    }


    /**
     * This method is the callback for taps on the map objects. Must return true if the tap is handled and
     * shouldn't be passed further to other listeners.
     */
    @Override
    public boolean onMapObjectTap(MapObject mapObject, Point point) {
        // Clearing the balloon collection removes any open balloon on every tap, including taps
        // that are ignored below.
        if (mapObjects != null)
            mapObjects.clear();

        // Example: taps at 5000 ms and 5600 ms are 600 ms apart, which is under the 1000 ms limit,
        // so the second tap is consumed without a new balloon.
        if (SystemClock.elapsedRealtime() - lastTapTime < 1000) // protect from double taps
            return true;
        lastTapTime = SystemClock.elapsedRealtime();

        // Only polygons with DeliveryZone user data show a balloon. The details shown come from a
        // fresh lookup by point, not from the user data.
        if (mapObject.getUserData() instanceof com.mirotra.customer.core.deliveryzone.models.DeliveryZone) {
            com.mirotra.customer.core.deliveryzone.models.DeliveryZone info = DeliveryZoneUtils.findZone(GeoUtils.toLatLng(point), zones);
            if (info == null)
                return true;
            // The placemark goes into the child collection, so the clear at the next tap removes
            // it.
            placemark = mapObjects.addPlacemark(new Point(point.getLatitude(), point.getLongitude()),
                new ViewProvider(MapPlacemarkViews.createDeliveryZoneBalloon(getContext(), info, this.store, true)));
            // Tapping the balloon only hides it. It is removed at the next polygon tap.
            placemark.addTapListener((v, p) -> hideObject(v, p));
            // The camera moves to the tapped point at the current zoom with a one-second linear
            // animation.
            CameraPosition cameraPosition = new CameraPosition(point, zoom, 0.0f, 0.0f);
            mapView.getMap().move(
                cameraPosition,
                new Animation(Animation.Type.LINEAR, 1),
                null);
        }

        return true;
    }

    /**
     * Returns true, so a tap on the balloon stops there and does not reach the polygon underneath.
     */
    private static boolean hideObject(MapObject mapObject, Point point) {
        mapObject.setVisible(false);
        return true;
    }


    private void moveCamera(Location location) {

        // Returns when the zones give no center or when the view has no map yet.
        if (location == null || mapView == null) {
            return;
        }

        CameraPosition cameraPosition = new CameraPosition(new Point(location.getLatitude(), location.getLongitude()), zoom, 0.0f, 0.0f);
        mapView.getMap().move(
            cameraPosition,
            new Animation(Animation.Type.SMOOTH, 2),
            null);
    }

    public static DeliveryZoneYandexMapFragment newInstance() {

        Bundle args = new Bundle();
        // The layout resource goes into the fragment arguments under the key layoutIdArg.
        args.putInt("layoutIdArg", R.layout.delivery_zone_yandex_map);

        DeliveryZoneYandexMapFragment fragment = new DeliveryZoneYandexMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mapView is set in onViewCreated, which runs before onStart. Both the view and MapKit
        // must be started for the map to render.
        mapView.onStart();
        MapKitFactory.getInstance().onStart();
    }

    @Override
    public void onStop() {
        // The map and MapKit are stopped before the fragment's own onStop.
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.deliveryzone");
        mapView = (MapView) view.findViewById(R.id.mapview);

        DrawerActivity drawerActivity = getBaseActivity();
        Toolbar toolbar = view.findViewById(R.id.app_toolbar);
        drawerActivity.setToolbar(toolbar);

        toolbar.setTitle(getString(R.string.navDrawer_delivery_zones));

        // The balloon collection is created before the store subscription starts, so it exists
        // before any polygon can be drawn and tapped.
        mapObjects = mapView.getMap().getMapObjects().addCollection();
        observeStore();
    }
}
