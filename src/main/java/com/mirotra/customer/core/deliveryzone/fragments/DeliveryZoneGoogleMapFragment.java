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
import com.mirotra.customer.core.deliveryzone.models.DeliveryZoneInfo;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import deliveryzones.DeliveryZoneUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import u7.b_2;
import u7.c_2;
import u7.e_2;
import u7.i_2;
import geo.GeoUtils;

/**
 * Shows delivery zones as coloured polygons on a Google map and opens an info window for the zone
 * under a tapped point.
 */
public class DeliveryZoneGoogleMapFragment extends BaseFragment implements e_2, c_2.e_2, c_2.d_2 {

    public static final String TAG = "DeliveryZoneGoogleMapFragment";
    private List<DeliveryZoneDto> zones;
    private c_2 googleMap;
    private Currency2 store;
    private w7.d_2 selectedMarker;
    private float zoom = 12;

    public DeliveryZoneGoogleMapFragment() {
        super();
    }

    /**
     * Adds one polygon per ring of each zone, using the zone colour for both stroke and fill;
     * zones with no polygons are skipped.
     */
    private void drawZones(List<DeliveryZoneDto> zones) {

        if (zones == null || zones.isEmpty()) {
            return;
        }

        // Every drawn vertex is collected here, but the list is never read after the loop.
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
                w7.h_2 polygonOptions = new w7.h_2();
                polygonOptions.R0(polygon);
                polygonOptions.S0(zone.color);
                polygonOptions.d1(zone.color);
                googleMap.b(polygonOptions);
                // The map click listener is re-registered for each polygon; only the last
                // registration matters.
                googleMap.m(this);
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void observeStore() {
        // Zones are only requested after a store with a selected region arrives, so the map stays
        // empty until then.
        track(Application.getAppComponent().getStoreComponent().getStore().subscribe(storeDetails -> this.onStoreLoaded((StoreDetails2) storeDetails)));
    }

    private void onZonesLoaded(ApiResponse<PagedResult<DeliveryZoneDto>> result) {
        // An empty or failed response leaves the map blank and keeps any zones loaded earlier.
        if (result != null && result.data != null && result.data.results.size() > 0) {
            this.zones = result.data.results;
            drawZones(zones);
            // Zoom must be computed before centering, because moveCamera reads the zoom field when
            // it runs.
            zoom = DeliveryZoneUtils.calculateZoom(zones);
            centerOn(DeliveryZoneUtils.getCenter(zones));
        }
    }

    private void onStoreLoaded(StoreDetails2 storeDetails) {
        if (storeDetails == null || storeDetails.getSelectedRegionId() == null) {
            return;
        }
        store = storeDetails.currency;
        Application.getAppComponent().getBrowseComponent().
                getDeliveryZones(new OrderTimeRequest(storeDetails.tenantId, new Date(), storeDetails.getSelectedRegionId()))
                .subscribe(this::onZonesLoaded);
    }


    /** Animates the camera to the given point. */
    private void moveCamera(LatLng latLng) {

        try {
            CameraPosition camera;
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(zoom);
            camera = builder.build();

            // Camera failures are only logged, so a bad position leaves the camera where it was.
            googleMap.c(b_2.a(camera));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void centerOn(Location location) {
        if (location == null)
            return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Moving is deferred until the map has loaded, so it cannot act on a map with no size yet.
        googleMap.n(() -> moveCamera(latLng));
    }

    @Override
    public void X(w7.d_2 marker) {

        // Tapping a marker closes it, which dismisses the info window anchored to it.
        marker.c();

    }

    public static DeliveryZoneGoogleMapFragment newInstance() {

        Bundle args = new Bundle();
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

        // The map must be ready before the store is observed, because drawing zones dereferences
        // googleMap.
        googleMap.f().b(true);
        observeStore();
    }

    @Override
    public void K0(LatLng latLng) {

        // The previous marker is hidden even when the tap falls outside every zone, so a tap on
        // empty space clears the window.
        DeliveryZoneInfo info = DeliveryZoneUtils.findZone(latLng, zones);
        
        if (selectedMarker != null && selectedMarker.b()) {
            selectedMarker.c();
        }
        
        if (info != null) {
            // An invisible 1x1 marker only anchors the info window at the tapped point
            Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            icon.eraseColor(Color.TRANSPARENT);
            // The marker is kept in a field so the next tap can close the window it anchors.
            selectedMarker = googleMap.a(new w7.e_2().b1(w7.c_2.a(icon)).f1(latLng));
            googleMap.h(new c_2.a_2() {
                @Override
                public View a(w7.d_2 marker) {

                    // Building the window content also recenters the camera on the tapped point.
                    centerOn(GeoUtils.toLocation(latLng.latitude, latLng.longitude));

                    return MapPlacemarkViews.createView(getContext(), info, store, false);

                }

                @Override
                public View b(w7.d_2 marker) {
                    // Returning null here lets the map supply its default window frame around the
                    // custom contents.
                    return null;
                }
            });

            selectedMarker.f();
            googleMap.l(this);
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

        i_2 mapFragment = new i_2();

        // The child map fragment is committed before the callback is requested, so k1 receives the
        // map once it is ready.
        getChildFragmentManager().beginTransaction().t(R.id.mapContainer, mapFragment, null).j();

        mapFragment.o2(this);
    }

    @Override
    public void k1(c_2 googleMap) {
        this.googleMap = googleMap;
        setupMap();
    }
}
