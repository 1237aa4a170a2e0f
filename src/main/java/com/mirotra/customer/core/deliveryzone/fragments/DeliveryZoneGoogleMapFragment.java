/*
 * Shows delivery zones on a Google map held in a child SupportMapFragment and lets the user tap a
 * zone to see its details. When onMapReady delivers the map, setupMap subscribes to the current
 * store. Each store with a selected region triggers a zone request, and the loaded zones are
 * stored, drawn as polygons and used to set the zoom and the center. A map tap looks up the zone
 * under that point in the stored list and shows an info window anchored on an invisible marker.
 * Every drawing and camera call needs googleMap, and the store subscription starts only after that
 * field is set.
 */
package com.mirotra.customer.core.deliveryzone.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import analytics.Analytics;
import api.ApiResponse;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.deliveryzone.models.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import deliveryzones.DeliveryZoneUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import geo.GeoUtils;

public class DeliveryZoneGoogleMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

    public static final String TAG = "DeliveryZoneGoogleMapFragment";
    /**
     * Zones from the last non-empty response. onMapClick searches this list, so it stays null
     * until the first load.
     */
    private List<DeliveryZoneDto> zones;
    private GoogleMap googleMap;
    /**
     * Currency of the current store, passed to each zone balloon.
     */
    private Currency2 store;
    /**
     * Marker that carries the open info window; a new one is created on each tap inside a zone.
     */
    private com.google.android.gms.maps.model.Marker selectedMarker;
    /**
     * Zoom used by moveCamera. It starts at 12 and is replaced by the value computed from the
     * loaded zones.
     */
    private float zoom = 12;
    /**
     * Polygons now on the map, kept so that a later load can remove them before drawing again
     * instead of stacking copies.
     */
    private final List<com.google.android.gms.maps.model.Polygon> drawnPolygons = new ArrayList<>();

    public DeliveryZoneGoogleMapFragment() {
        super();
    }

    /**
     * Draws every polygon of every zone, using the zone's color for both fill and stroke, and
     * skips zones without polygons. A null or empty list returns before anything is removed, so
     * earlier polygons stay on the map. Needs googleMap to be set.
     */
    private void drawZones(List<DeliveryZoneDto> zones) {

        if (zones == null || zones.isEmpty()) {
            return;
        }

        for (com.google.android.gms.maps.model.Polygon drawn : drawnPolygons) {
            drawn.remove();
        }
        drawnPolygons.clear();

        List<LatLng> points = new ArrayList<>();
        DeliveryZoneDto zone;

        for (int i = 0; i < zones.size(); i++) {

            zone = zones.get(i);

            List<List<LatLng>> polygons = zone.getCastedPolygons();

            if (polygons == null || polygons.isEmpty()) {
                continue;
            }

            for (List<LatLng> polygon : polygons) {
                points.addAll(polygon);
                com.google.android.gms.maps.model.PolygonOptions polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                polygonOptions.addAll(polygon);
                polygonOptions.fillColor(zone.color);
                polygonOptions.strokeColor(zone.color);
                drawnPolygons.add(googleMap.addPolygon(polygonOptions));
                // The click listener is set only here, so map clicks are handled only once at
                // least one polygon has been drawn.
                googleMap.setOnMapClickListener(this);
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void observeStore() {
        // Each store emitted by the current-store stream goes to onStoreLoaded, so every emission
        // requests the zones again.
        track(Application.getAppComponent().getStoreComponent().getCurrentStore().subscribe(storeDetails -> this.onStoreLoaded(storeDetails)));
    }

    private void onZonesLoaded(ApiResponse<PagedResult<DeliveryZoneDto>> result) {
        // A missing response or an empty result list leaves the existing zones, polygons and
        // camera untouched.
        if (result != null && result.data != null && result.data.results.size() > 0) {
            this.zones = result.data.results;
            drawZones(zones);
            // Zoom is computed before centerOn, so the deferred moveCamera uses the value for the
            // new zones.
            zoom = DeliveryZoneUtils.calculateZoom(zones);
            centerOn(DeliveryZoneUtils.getCenter(zones));
        }
    }

    private void onStoreLoaded(StoreDetails2 storeDetails) {
        // Without a selected region, no zone request is made.
        if (storeDetails == null || storeDetails.getSelectedRegionId() == null) {
            return;
        }
        store = storeDetails.currency;
        // Zones are requested for the store's tenant and selected region at the current time.
        track(Application.getAppComponent().getBrowseComponent().
                getDeliveryZones(new OrderTimeRequest(storeDetails.tenantId, new Date(), storeDetails.getSelectedRegionId()))
                .subscribe(this::onZonesLoaded));
    }


    /** Animates the camera to the given point. */
    private void moveCamera(LatLng latLng) {

        // Camera errors are logged and not thrown, so a bad position does not break the load path.
        try {
            CameraPosition camera;
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(zoom);
            camera = builder.build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The move waits for the map-loaded callback. A later call replaces the pending target,
     * because the map holds only one such callback.
     */
    private void centerOn(Location location) {
        if (location == null)
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.setOnMapLoadedCallback(() -> moveCamera(latLng));
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {

        // Clicking the info window removes its marker, which also closes the window.
        marker.remove();

    }

    public static DeliveryZoneGoogleMapFragment newInstance() {

        Bundle args = new Bundle();
        // The layout resource goes into the fragment arguments under the key layoutIdArg.
        args.putInt("layoutIdArg", R.layout.delivery_zone_google_map);

        DeliveryZoneGoogleMapFragment fragment = new DeliveryZoneGoogleMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupMap() {

        if (googleMap == null) {
            Logger.debugWithTag(TAG, "skip setupMap: map is null");
            return;
        }

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The store subscription starts only here, after the map exists, because every zone result
        // draws on googleMap.
        observeStore();
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Returns null when the point lies outside every zone. The previous window is still closed
        // below in that case.
        DeliveryZone info = DeliveryZoneUtils.findZone(latLng, zones);
        
        // Removing the previous marker closes its window before a new one can open.
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            selectedMarker.remove();
        }
        
        if (info != null) {
            // An invisible 1x1 marker only anchors the info window at the tapped point
            Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            icon.eraseColor(Color.TRANSPARENT);
            selectedMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(icon)).position(latLng));
            // getInfoWindow returns null, so the map keeps its default frame and fills it with
            // getInfoContents. Building those contents also moves the camera to the tapped point.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {

                    centerOn(GeoUtils.toLocation(latLng.latitude, latLng.longitude));

                    return MapPlacemarkViews.createDeliveryZoneBalloon(getContext(), info, store, false);

                }

                @Override
                public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                    return null;
                }
            });

            selectedMarker.showInfoWindow();
            googleMap.setOnInfoWindowClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.deliveryzone");

        DrawerActivity drawerActivity = getBaseActivity();
        Toolbar toolbar = view.findViewById(R.id.app_toolbar);
        drawerActivity.setToolbar(toolbar);

        toolbar.setTitle(getString(R.string.navDrawer_delivery_zones));

        SupportMapFragment mapFragment = new SupportMapFragment();

        // The child map fragment is committed before the callback is requested, so onMapReady receives the
        // map once it is ready.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment, null).commitAllowingStateLoss();

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before setupMap, which depends on it.
        this.googleMap = googleMap;
        setupMap();
    }
}
