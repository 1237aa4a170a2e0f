package com.mirotra.customer.core.order.fragments;

import app.cart.StoreRepository;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.DelayedRunner;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.yumasoft.ypos.tashkent.customer.R;

import geolocation.OnLocationListener;
import modifier.ModifierBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import w7.i_2;

/**
 * Used for displaying stores on map to allow choose store.
 */
public class StoreMapSelectionFragment extends BaseFragment implements u7.e_2 {
    private static final String selectionTag = "StoreOnMapSelectionFragment";
    public static final String listTag = "StoreListOnMapFragment";
    public static final int defaultZoom = 15;

    private SwipeRefreshLayout refreshLayout;
    private List<Store> storeList = new ArrayList<>();
    private HashSet<String> storeIds = new HashSet<>();
    private boolean mapLoaded, zoomedIn;
    private u7.c_2 mapController;
    private w7.d_2 selectedMarker;
    private Map<w7.d_2, Store> markerStores;
    private final AppComponent dependencies = Application.getAppComponent();

    private Object regionLock = new Object();

    // Region is loaded from server every time when its bounds changes, however this variable
    // keeps geometry of regions that were already loaded. So in case when user returns to previously
    // loaded part of the map so store data can be displayed immediately.
    private List<List<LatLng>> regionCache = new ArrayList<>();

    private void onCameraChanged() {
        // Labels show only when the zoom is strictly above 15, and markers are redrawn only when
        // the map crosses that limit.
        boolean newZoomedIn = mapController.d().b > defaultZoom;
        if (zoomedIn != newZoomedIn) {
            zoomedIn = newZoomedIn;
            updateMarkerLabels(zoomedIn);
        }

        updateVisibleRegion();
    }

    private void onCameraMoveStarted(int reason) {
        // Moving the map again before the delay ends drops the pending load; the load is scheduled
        // again when the camera settles.
        DelayedRunner.cancel(regionLock); // canceling region refresh scheduled with regular delay on every start of map movement
    }

    private void onMapLoaded(Address selectedStoreAddress, LatLng location) {
        mapLoaded = true;
        if (mapController != null) {
            if (selectedStoreAddress != null && location != null)
                updateSelectedMarker(location);

            updateVisibleRegion();

            mapController.j(this::onCameraChanged);
            mapController.k(this::onCameraMoveStarted);
        }
    }

    private void openStoreDetails(w7.d_2 marker) {
        // Relies on the parent fragment being a StoreListSelectionFragment; any other parent fails
        // the cast.
        StoreListSelectionFragment hostFragment = getHostFragment();
        Store store = markerStores.get(marker);
        hostFragment.onStoreSelected(store);
    }

    private void onMarkerClicked(w7.d_2 marker) {
        // Store selection is posted instead of run inside the marker click callback.
        Application.mainHandler.post(() -> openStoreDetails(marker));
    }

    private void centerOnLocation(Location location, StoreDetails2 storeProperties) {
        moveCameraToUserLocation(new UserLocation(location));
    }

    private void onLocationReceived(Location location) {
        Application.getAppComponent().getStoreProvider().obtainStoreProperties()
                .v(storeProperties -> centerOnLocation(location, storeProperties));
    }

    private void enableMyLocation(Boolean granted) {
        enableLocationLayer(mapController, true);
    }

    private void loadStoresInRegion(i_2 region) {
        subscribeStoresInRegion(region);
    }

    private void addRegionBounds(List polygon) {
        regionCache.add(polygon);
        // Keeps at most 200 cached regions; once the list reaches 201, the oldest entry is
        // dropped, so very old areas get fetched again.
        int cacheSize = 200;
        if (regionCache.size() > cacheSize)
            regionCache.remove(0);
    }

    private void cacheRegionResult(List polygon, ModifierBundle result) {
        // Cache writes are posted to the logic handler so that regionCache is changed on one
        // thread only.
        Application.logicHandler.post(() -> addRegionBounds(polygon));
    }

    private rx.Observable queryStoresInRegion(i_2 region, StoreRepository repository, AbstractStoreFilter filter) {
        // No query is needed when the visible region lies entirely within a region that was already loaded.

        List<LatLng> polygon = new ArrayList<>();
        // The corners are added in a, b, d, c order so the four points trace the outline of the
        // region instead of crossing it.
        polygon.add(region.a);
        polygon.add(region.b);
        polygon.add(region.d);
        polygon.add(region.c);

        // Skips the network query when all four corners of the visible region fall inside one
        // cached region; the result is then null, which onStoresLoaded ignores.
        for (List<LatLng> cachedRegion : regionCache) {
            boolean insideCachedRegion = true;
            for (LatLng corner : polygon) {
                if (!ya.b_2.b(corner, cachedRegion, true)) {
                    insideCachedRegion = false;
                    break;
                }
            }

            if (insideCachedRegion)
                return rx.Observable.just(null);
        }

        String polylineWkt = FormatHelper.encodePolyline(polygon);
        FilterCondition filterCondition = new FilterCondition(polylineWkt, StoreColumn.POLYLINE.selectorValue, StoreFilter.FilterOperator.EXISTS, StoreFilter.Conjunction.AND);
        // Adds the polygon condition to the filter that observeStoreFilter emitted, so the same
        // filter object carries it into createStoreResult.
        filter.addCondition(filterCondition);

        // Fetches only the first page of up to 100 stores for the region, and caches the region
        // only after the fetch succeeds.
        return repository.fetchStoresPageByQuery(filter, 0, 100, listTag)
                .map(result -> createStoreResult(filter, result))
                .o(res -> cacheRegionResult(polygon, res));
    }

    private void onStoresLoaded(ModifierBundle result) {
        if (result == null)
            return;

        refreshLayout.setRefreshing(false);
        if (mapController != null && mapLoaded)
            addStoreMarkers(result.options);
    }

    private void onStoresLoadError(Throwable error) {
        ErrorMapper.handleError(error, getActivity());
    }

    private static ModifierBundle createStoreResult(AbstractStoreFilter filter, List stores) {
        return new ModifierBundle(stores, filter.getSettings(), AuthHelper.getCurrentSession());
    }

    private void updateVisibleRegion() {
        i_2 region = getVisibleRegion();
        if (region != null)
            scheduleRegionLoad(region);
    }

    private void moveCamera(LatLng coordinates, boolean animate) {
        if (coordinates == null) return;

        if (animate)
            mapController.c(u7.b_2.c(coordinates, defaultZoom));
        else
            mapController.g(u7.b_2.c(coordinates, defaultZoom));
    }

    public static StoreMapSelectionFragment newInstance() {
        Bundle args = new Bundle();
        StoreMapSelectionFragment fragment = new StoreMapSelectionFragment();
        args.putInt("layoutIdArg", R.layout.order_f_store_map);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentTag() { return selectionTag; }

    private rx.Subscription subscribeStoresInRegion(i_2 region) {
        StoreRepository repository = dependencies.getStoreRepository();
        // Filter work and the region query run on the DelayedRunner scheduler; results are
        // switched back before they reach the views in onStoresLoaded.
        return track(dependencies.getFilterFactory().observeStoreFilter()
                .H(DelayedRunner.scheduler)
                .u(filter -> queryStoresInRegion(region, repository, filter))
                .H(rx.android.schedulers.AndroidSchedulers.mainThread())
                .U(this::onStoresLoaded, this::onStoresLoadError));
    }

    private void moveCameraToUserLocation(UserLocation location) {
        View view = getView();
        if (view == null)
            return;

        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), false);
    }

    private void scheduleRegionLoad(i_2 region) {
        refreshLayout.setRefreshing(true);
        // Each camera change re-arms the same 200 ms delay under regionLock, so a burst of changes
        // leads to only one region load.
        DelayedRunner.schedule(() -> loadStoresInRegion(region), 200, regionLock);
    }

    private void clearSelectedMarker() {
        if (selectedMarker != null) {
            selectedMarker.c();
            selectedMarker = null;
        }
    }

    public void showSelectedStore(Address selectedStoreAddress) {
        if (mapLoaded) {
            clearSelectedMarker();
            if (selectedStoreAddress != null) {
                LatLng coordinates = selectedStoreAddress.getLatLng();
                updateSelectedMarker(coordinates);
                moveCamera(coordinates, true);
            }
        }
    }

    private void enableLocationLayer(u7.c_2 map, Boolean enable) {
        if (map == null)
            return;

        // Enables the location layer when either fine or coarse location is granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.i(true);
            map.f().a(enable);
        }
    }

    private void setupMapFragment() {
        u7.i_2 mapFragment = new u7.i_2();
        getChildFragmentManager().beginTransaction()
                .t(R.id.mapContainer, mapFragment, null)
                .j();

        mapFragment.o2(this);
    }

    /**
     * Stores that are already on the map, going by id, are skipped, so loading overlapping regions
     * never adds duplicate markers.
     */
    private void addStoreMarkers(List<Store> stores) {
        List<Store> newElements = new ArrayList<>();
        for (Store store : stores) {
            if (!storeIds.contains(store.id)) {
                newElements.add(store);
                storeIds.add(store.id);
                storeList.add(store);
            }
        }

        za.b_2 bitmapBuilder = new za.b_2(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View markerLayout = inflater.inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.markerText);
        // All markers share one inflated layout; the text is set for each store before its bitmap
        // is built, and stays hidden when zoomed out.
        markerText.setVisibility(zoomedIn ? View.VISIBLE : View.GONE);
        bitmapBuilder.f(markerLayout);
        bitmapBuilder.d(new ColorDrawable(getResources().getColor(R.color.transparent)));
        for (Store store : newElements) {
            LatLng coordinates = store.address != null ? store.address.toLatLng(): null;
            // A store without an address or coordinates is kept in storeList but gets no marker.
            if (coordinates != null) {
                if (zoomedIn)
                    markerText.setText(store.name);

                w7.e_2 markerOptions = new w7.e_2()
                        .f1(coordinates)
                        .g1(store.name)
                        .b1(w7.c_2.a(bitmapBuilder.c()));
                w7.d_2 marker = mapController.a(markerOptions);
                markerStores.put(marker, store);
            }
        }
    }

    private void updateMarkerLabels(boolean zoomIn) {
        za.b_2 bitmapBuilder = new za.b_2(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View markerLayout = inflater.inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.markerText);
        markerText.setVisibility(zoomIn ? View.VISIBLE : View.GONE);
        bitmapBuilder.f(markerLayout);
        bitmapBuilder.d(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // Rebuilds the bitmap of every marker so the label visibility matches the current zoom.
        for (w7.d_2 marker : markerStores.keySet()) {
            Store store = markerStores.get(marker);
            if (zoomIn)
                markerText.setText(store.name);
            marker.d(w7.c_2.a(bitmapBuilder.c()));
        }
    }

    @Override
    protected void initViews(View v) {
        refreshLayout = (SwipeRefreshLayout)findView(R.id.map_refresh);
        refreshLayout.setEnabled(false);
        refreshLayout.setVisibility(View.GONE);
    }

    public i_2 getVisibleRegion() {
        if (mapController != null) {
            return mapController.e().a();
        }

        return null;
    }

    private void moveToLastKnownLocation() {
        UserLocation loc = dependencies.getLocationService().getLastKnownLocation();
        if (loc != null)
            moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), false);
    }

    /**
     * Reuses the one selection marker and only moves it, so there is never more than one on the
     * map.
     */
    private void updateSelectedMarker(LatLng coordinates) {
        if (coordinates == null)
            return;

        w7.d_2 marker = selectedMarker;
        if (marker != null) {
            marker.e(coordinates);
        } else {
            w7.e_2 markerOptions = new w7.e_2()
                    .f1(coordinates);
            selectedMarker = mapController.a(markerOptions);
        }
    }

    private StoreListSelectionFragment getHostFragment() {
        return (StoreListSelectionFragment) getParentFragment();
    }

    @Override
    public void k1(u7.c_2 map) {
        // The map can be ready after the view is gone; in that case nothing is set up.
        View view = getView();
        if (view == null)
            return;

        mapController = map;
        enableLocationLayer(map, true);
        mapController.f().b(true);
        Address selectedStoreAddress = getHostFragment().getSelectedStoreAddress();
        LatLng location = selectedStoreAddress != null ? selectedStoreAddress.getLatLng(): null;
        mapController.n(() -> onMapLoaded(selectedStoreAddress, location));
        mapController.h(new u7.c_2.a_2() {
            @Override
            public View a(w7.d_2 marker) {
                return null;
            }

            @Override
            public View b(w7.d_2 marker) {
                // The info window is shown only for store markers; the selection marker has no
                // entry in markerStores and gets none.
                View v = getActivity().getLayoutInflater().inflate(R.layout.browse_map_info_window, null);
                TextView storeName = (TextView) v.findViewById(R.id.map_storeName);
                TextView storeAddress = (TextView) v.findViewById(R.id.map_storeAddress);
                Store store = markerStores.get(marker);
                if (store != null) {
                    storeName.setText(store.name);
                    storeAddress.setText(FormatHelper.formatStoreAddress(store.address));
                    return v;
                } else
                    return null;
            }
        });
        mapController.l(this::onMarkerClicked);

        // Centers on the selected store when there is one; otherwise uses the last known location
        // first, then moves again when a fresh fix arrives.
        if (location != null) {
            moveCamera(location, false);
        } else {
            moveToLastKnownLocation();
            OnLocationListener locationListener = this::onLocationReceived;
            track(dependencies.getLocationService().requestLocation(getActivity(), locationListener).Q());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Turns the location layer off while the fragment is hidden, and reloads the region when
        // it is shown again, since the camera may have changed.
        if (mapController != null && mapLoaded) {
            enableLocationLayer(mapController, !hidden);
            if (!hidden)
                updateVisibleRegion();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Application.getInstance().getPermissions().request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .U(this::enableMyLocation, Logger::logException);

        MapPlacemarkViews.applyInsets(view.findViewById(R.id.mapContainer), 0);
        // Resets the load flag and the marker map for each new view, because a new map fragment
        // and new markers are created.
        mapLoaded = false;
        markerStores = new HashMap<>();
        setupMapFragment();
    }
}
