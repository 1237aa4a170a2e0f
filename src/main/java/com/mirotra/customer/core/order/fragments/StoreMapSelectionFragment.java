/*
 * Shows stores as markers on a Google map hosted in a child SupportMapFragment, and hands the
 * store of a tapped info window to the parent StoreListSelectionFragment. onViewCreated resets
 * state and adds the map fragment. onMapReady installs the info window, click and load callbacks
 * and places the camera, and onMapLoaded sets mapLoaded and starts listening for camera idle. Each
 * idle camera schedules a delayed load of the visible region, which is skipped when a cached
 * region polygon contains it and is otherwise fetched with the current store filter. Results
 * return on the main thread, only stores with unseen ids get markers, and name labels appear only
 * above zoom 15.
 */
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
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.DelayedRunner;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.yumasoft.ypos.tashkent.customer.R;

import geo.OnLocationListener;
import modifier.ModifierBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Used for displaying stores on map to allow choose store.
 */
public class StoreMapSelectionFragment extends BaseFragment implements com.google.android.gms.maps.OnMapReadyCallback {
    private static final String selectionTag = "StoreOnMapSelectionFragment";
    public static final String listTag = "StoreListOnMapFragment";
    /**
     * Zoom used for every camera move here and the label threshold: zoom 15.0 counts as not zoomed
     * in and 15.5 as zoomed in, so markers show names only past this level.
     */
    public static final int defaultZoom = 15;

    private SwipeRefreshLayout refreshLayout;
    private List<Store> storeList = new ArrayList<>();
    /**
     * Ids of every store already handled by addStoreMarkers, so a store returned by several region
     * loads gets one marker.
     */
    private HashSet<String> storeIds = new HashSet<>();
    /**
     * mapLoaded is set in onMapLoaded and reset for each view, and marker updates,
     * showSelectedStore and onHiddenChanged wait for it; zoomedIn keeps the last label state so
     * icons are redrawn only when the threshold is crossed.
     */
    private boolean mapLoaded, zoomedIn;
    private com.google.android.gms.maps.GoogleMap mapController;
    private com.google.android.gms.maps.model.Marker selectedMarker;
    /**
     * Maps each store marker to its store for the info window and the click handler; it is created
     * in onViewCreated and never holds the selected-store marker.
     */
    private Map<com.google.android.gms.maps.model.Marker, Store> markerStores;
    private final AppComponent dependencies = Application.getAppComponent();

    /**
     * Key under which scheduleRegionLoad queues the delayed region load and onCameraMoveStarted
     * cancels it.
     */
    private Object regionLock = new Object();

    // Region is loaded from server every time when its bounds changes, however this variable
    // keeps geometry of regions that were already loaded. So in case when user returns to previously
    // loaded part of the map so store data can be displayed immediately.
    private List<List<LatLng>> regionCache = new ArrayList<>();

    private void onCameraChanged() {
        // Runs on camera idle: labels are redrawn only when the zoom crosses defaultZoom, while a
        // region load is scheduled on every idle.
        boolean newZoomedIn = mapController.getCameraPosition().zoom > defaultZoom;
        if (zoomedIn != newZoomedIn) {
            zoomedIn = newZoomedIn;
            updateMarkerLabels(zoomedIn);
        }

        updateVisibleRegion();
    }

    private void onCameraMoveStarted(int reason) {
        DelayedRunner.cancel(regionLock); // canceling region refresh scheduled with regular delay on every start of map movement
    }

    /**
     * Runs once the map has rendered; the idle and move-start listeners are attached only here, so
     * no region load starts before the map has loaded.
     */
    private void onMapLoaded(Address2 selectedStoreAddress, LatLng location) {
        mapLoaded = true;
        if (mapController != null) {
            if (selectedStoreAddress != null && location != null)
                updateSelectedMarker(location);

            updateVisibleRegion();

            mapController.setOnCameraIdleListener(this::onCameraChanged);
            mapController.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
        }
    }

    private void openStoreDetails(com.google.android.gms.maps.model.Marker marker) {
        StoreListSelectionFragment hostFragment = getHostFragment();
        // A marker missing from markerStores gives the parent a null store.
        Store store = markerStores.get(marker);
        hostFragment.onStoreSelected(store);
    }

    private void onMarkerClicked(com.google.android.gms.maps.model.Marker marker) {
        // Posted to the main handler so the selection runs after the info window click callback
        // has returned.
        Application.mainHandler.post(() -> openStoreDetails(marker));
    }

    private void centerOnLocation(Location location, StoreDetails2 storeProperties) {
        moveCameraToUserLocation(new UserLocation(location));
    }

    private void onLocationReceived(Location location) {
        // Centers the camera on the received location, without animation, once getCurrentStore
        // emits.
        Application.getAppComponent().getStoreProvider().getCurrentStore()
                .subscribe(storeProperties -> centerOnLocation(location, storeProperties));
    }

    private void enableMyLocation(Boolean granted) {
        enableLocationLayer(mapController, true);
    }

    private void loadStoresInRegion(VisibleRegion region) {
        subscribeStoresInRegion(region);
    }

    private void addRegionBounds(List polygon) {
        regionCache.add(polygon);
        // Keeps at most 200 polygons: adding the 201st drops the oldest, at index 0.
        int cacheSize = 200;
        if (regionCache.size() > cacheSize)
            regionCache.remove(0);
    }

    private void cacheRegionResult(List polygon, ModifierBundle result) {
        // Posted to logicHandler, the same handler that clears the cache in onViewCreated, so both
        // changes go through it.
        Application.logicHandler.post(() -> addRegionBounds(polygon));
    }

    private rx.Observable queryStoresInRegion(VisibleRegion region, StoreRepository repository, AbstractStoreFilter filter) {
        // No query is needed when the visible region lies entirely within a region that was already loaded.

        List<LatLng> polygon = new ArrayList<>();
        // The corners are added in nearLeft, nearRight, farRight, farLeft order so the four points trace the outline of the
        // region instead of crossing it.
        polygon.add(region.nearLeft);
        polygon.add(region.nearRight);
        polygon.add(region.farRight);
        polygon.add(region.farLeft);

        // Each cached polygon is tested on its own, and all four corners must fall inside one of
        // them, so a view spanning two adjacent cached regions is still fetched.
        for (List<LatLng> cachedRegion : regionCache) {
            boolean insideCachedRegion = true;
            for (LatLng corner : polygon) {
                // The geodesic flag is true, so polygon edges are treated as great-circle
                // segments.
                if (!com.google.maps.android.PolyUtil.containsLocation(corner, cachedRegion, true)) {
                    insideCachedRegion = false;
                    break;
                }
            }

            // The null item makes onStoresLoaded return at once.
            if (insideCachedRegion)
                return rx.Observable.just(null);
        }

        String polylineWkt = FormatHelper.encodePolyline(polygon);
        FilterCondition filterCondition = new FilterCondition(polylineWkt, StoreColumn.POLYLINE.selectorValue, StoreFilter.FilterOperator.EXISTS, StoreFilter.Conjunction.AND);
        // The condition is added to the filter object that observeStoreFilter emitted, the same
        // one createStoreResult reads its settings from.
        filter.addCondition(filterCondition);

        // The polygon is cached only after a result arrives, so a failed request leaves the region
        // uncached and the next idle camera asks again.
        return repository.fetchStoresPageByQuery(filter, 0, 100, listTag)
                .map(result -> createStoreResult(filter, result))
                .doOnNext(res -> cacheRegionResult(polygon, res));
    }

    private void onStoresLoaded(ModifierBundle result) {
        // Null comes from the cached-region path and returns before the refresh indicator or the
        // markers are touched.
        if (result == null)
            return;

        refreshLayout.setRefreshing(false);
        // Markers are added only after the map has loaded; a result arriving earlier is dropped.
        if (mapController != null && mapLoaded)
            addStoreMarkers(result.options);
    }

    private void onStoresLoadError(Throwable error) {
        ErrorMapper.showErrorDialog(error, getActivity());
    }

    private static ModifierBundle createStoreResult(AbstractStoreFilter filter, List stores) {
        // Wraps the raw store list with the filter's settings and the login state; onStoresLoaded
        // passes its options to addStoreMarkers.
        return new ModifierBundle(stores, filter.getSettings(), AuthHelper.isLoggedIn());
    }

    private void updateVisibleRegion() {
        VisibleRegion region = getVisibleRegion();
        // The region is null until onMapReady has set mapController, and then nothing is
        // scheduled.
        if (region != null)
            scheduleRegionLoad(region);
    }

    private void moveCamera(LatLng coordinates, boolean animate) {
        if (coordinates == null) return;

        // Both paths zoom to defaultZoom, which is not above the threshold, so a move here hides
        // labels on the next idle.
        if (animate)
            mapController.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coordinates, defaultZoom));
        else
            mapController.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coordinates, defaultZoom));
    }

    public static StoreMapSelectionFragment newInstance() {
        Bundle args = new Bundle();
        StoreMapSelectionFragment fragment = new StoreMapSelectionFragment();
        args.putInt("layoutIdArg", R.layout.order_f_store_map);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() { return selectionTag; }

    private rx.Subscription subscribeStoresInRegion(VisibleRegion region) {
        StoreRepository repository = dependencies.getStoreRepository();
        // The cache check and query are built on DelayedRunner.scheduler, and results switch to
        // the main thread before markers or error dialogs are touched; each new filter emission
        // queries the same region again.
        return track(dependencies.getFilterFactory().observeStoreFilter()
                .observeOn(DelayedRunner.scheduler)
                .flatMap(filter -> queryStoresInRegion(region, repository, filter))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onStoresLoaded((ModifierBundle) result), error -> onStoresLoadError((Throwable) error)));
    }

    private void moveCameraToUserLocation(UserLocation location) {
        View view = getView();
        // Skips the move once the fragment's view is gone.
        if (view == null)
            return;

        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), false);
    }

    private void scheduleRegionLoad(VisibleRegion region) {
        // The indicator turns on when the load is scheduled, and onStoresLoaded turns it off for
        // fetched results.
        refreshLayout.setRefreshing(true);
        // Waits 200 ms, and onCameraMoveStarted cancels it under regionLock, so a load runs only
        // when no new move starts within that delay.
        DelayedRunner.schedule(() -> loadStoresInRegion(region), 200, regionLock);
    }

    private void clearSelectedMarker() {
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
    }

    public void showSelectedStore(Address2 selectedStoreAddress) {
        // Ignored before the map has loaded; onMapLoaded uses the address read in onMapReady
        // instead.
        if (mapLoaded) {
            // With a null address the old marker is removed and no new one is placed.
            clearSelectedMarker();
            if (selectedStoreAddress != null) {
                LatLng coordinates = selectedStoreAddress.toLatLng();
                updateSelectedMarker(coordinates);
                moveCamera(coordinates, true);
            }
        }
    }

    private void enableLocationLayer(com.google.android.gms.maps.GoogleMap map, Boolean enable) {
        if (map == null)
            return;

        // Either fine or coarse permission turns on the my-location layer, and without both the
        // map is left unchanged; the enable flag only toggles the my-location button, so hiding
        // the fragment hides the button but keeps the layer.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(enable);
        }
    }

    private void setupMapFragment() {
        com.google.android.gms.maps.SupportMapFragment mapFragment = new com.google.android.gms.maps.SupportMapFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved; each call replaces whatever map mapContainer held.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapContainer, mapFragment, null)
                .commitAllowingStateLoss();

        mapFragment.getMapAsync(this);
    }

    private void addStoreMarkers(List<Store> stores) {
        // Dedupes by store id against every store seen since the view was created; a store without
        // coordinates still has its id recorded and gets no marker from later loads either.
        List<Store> newElements = new ArrayList<>();
        for (Store store : stores) {
            if (!storeIds.contains(store.id)) {
                newElements.add(store);
                storeIds.add(store.id);
                storeList.add(store);
            }
        }

        // One layout and one IconGenerator are reused: the label text is set per store before
        // makeIcon renders the current content into a new bitmap, and when not zoomed in the text
        // view is GONE, so all icons look the same.
        com.google.maps.android.ui.IconGenerator bitmapBuilder = new com.google.maps.android.ui.IconGenerator(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View markerLayout = inflater.inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.markerText);
        markerText.setVisibility(zoomedIn ? View.VISIBLE : View.GONE);
        bitmapBuilder.setContentView(markerLayout);
        bitmapBuilder.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
        for (Store store : newElements) {
            LatLng coordinates = store.address != null ? store.address.toLatLng(): null;
            if (coordinates != null) {
                if (zoomedIn)
                    markerText.setText(store.name);

                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(coordinates)
                        .title(store.name)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmapBuilder.makeIcon()));
                com.google.android.gms.maps.model.Marker marker = mapController.addMarker(markerOptions);
                markerStores.put(marker, store);
            }
        }
    }

    private void updateMarkerLabels(boolean zoomIn) {
        // Rebuilds the icon of every marker in markerStores with labels shown or hidden, using the
        // same one-layout rendering as addStoreMarkers.
        com.google.maps.android.ui.IconGenerator bitmapBuilder = new com.google.maps.android.ui.IconGenerator(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View markerLayout = inflater.inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = (TextView) markerLayout.findViewById(R.id.markerText);
        markerText.setVisibility(zoomIn ? View.VISIBLE : View.GONE);
        bitmapBuilder.setContentView(markerLayout);
        bitmapBuilder.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
        for (com.google.android.gms.maps.model.Marker marker : markerStores.keySet()) {
            Store store = markerStores.get(marker);
            if (zoomIn)
                markerText.setText(store.name);
            marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmapBuilder.makeIcon()));
        }
    }

    @Override
    protected void onViewReady(View v) {
        refreshLayout = (SwipeRefreshLayout)findView(R.id.map_refresh);
        // The swipe gesture is disabled and the layout hidden, and loads only toggle its
        // refreshing state.
        refreshLayout.setEnabled(false);
        refreshLayout.setVisibility(View.GONE);
    }

    public VisibleRegion getVisibleRegion() {
        if (mapController != null) {
            // The four corners of the camera's current view, used as the query polygon and for the
            // cache check.
            return mapController.getProjection().getVisibleRegion();
        }

        return null;
    }

    private void moveToLastKnownLocation() {
        // A null last known location leaves the camera where the map starts.
        UserLocation loc = dependencies.getLocationService().getLastKnownLocation();
        if (loc != null)
            moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), false);
    }

    private void updateSelectedMarker(LatLng coordinates) {
        if (coordinates == null)
            return;

        // Reuses the single selected marker by moving it, and adds a new, untitled one only when
        // none exists.
        com.google.android.gms.maps.model.Marker marker = selectedMarker;
        if (marker != null) {
            marker.setPosition(coordinates);
        } else {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(coordinates);
            selectedMarker = mapController.addMarker(markerOptions);
        }
    }

    private StoreListSelectionFragment getHostFragment() {
        // The cast requires this fragment to be a child of StoreListSelectionFragment, and any
        // other parent throws ClassCastException.
        return (StoreListSelectionFragment) getParentFragment();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        View view = getView();
        // The map can be delivered after the view is gone, and then nothing is set up.
        if (view == null)
            return;

        mapController = map;
        enableLocationLayer(map, true);
        mapController.getUiSettings().setZoomControlsEnabled(true);
        // Read once here and captured for onMapLoaded.
        Address2 selectedStoreAddress = getHostFragment().getSelectedAddress();
        LatLng location = selectedStoreAddress != null ? selectedStoreAddress.toLatLng(): null;
        mapController.setOnMapLoadedCallback(() -> onMapLoaded(selectedStoreAddress, location));
        mapController.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                // Inflated on each call; returning null for markers without a store lets the map
                // fall back to getInfoContents, which also returns null, so its default window is
                // used.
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
        mapController.setOnInfoWindowClickListener(this::onMarkerClicked);

        // With a selected address the camera jumps there; otherwise it starts at the last known
        // location and recenters when requestLocation reports a new one.
        if (location != null) {
            moveCamera(location, false);
        } else {
            moveToLastKnownLocation();
            OnLocationListener locationListener = this::onLocationReceived;
            track(dependencies.getLocationService().requestLocation(getActivity(), locationListener).subscribe());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only after the map has loaded, and showing the fragment again also schedules a load
        // of the current region.
        if (mapController != null && mapLoaded) {
            enableLocationLayer(mapController, !hidden);
            if (!hidden)
                updateVisibleRegion();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Whatever the result, enableMyLocation goes to enableLocationLayer, which checks both
        // permissions itself and returns while mapController is null.
        Application.getInstance().getPermissions().request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::enableMyLocation, Logger::logException);

        MapPlacemarkViews.applyInsets(view.findViewById(R.id.mapContainer), 0);
        // Resets the load flag, the marker map, the known stores and the region cache for each new
        // view, because a new map fragment and new markers are created.
        mapLoaded = false;
        markerStores = new HashMap<>();
        storeIds.clear();
        storeList.clear();
        // Posted to logicHandler rather than run here, like the additions in cacheRegionResult.
        Application.logicHandler.post(regionCache::clear);
        setupMapFragment();
    }
}
