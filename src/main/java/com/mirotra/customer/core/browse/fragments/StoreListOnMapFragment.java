/*
 * Shows stores as markers on a Google map held in a child SupportMapFragment and passes the map's
 * visible area to the StoreListPresenter the hosting activity provides. Setup runs onViewCreated,
 * setupMapFragment, onMapReady, then the map-loaded callback onCameraIdle, which marks the map
 * idle, sends the region to the presenter, draws markers and from then on listens for camera idle
 * to update zoom state. The presenter calls back through the StoreMapView methods, which change
 * the stores list and redraw only once the map exists and has loaded. markerStores links each live
 * marker to its store for info windows and taps.
 */
package com.mirotra.customer.core.browse.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.ui.IconGenerator;
import maps.BoundingBox;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import app.presenters.PresenterProvider;
import app.storelist.StoreMapView;

import modifier.ModifierBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreListOnMapFragment extends BaseFragment implements OnMapReadyCallback, StoreMapView {

    public static final String SCREEN_NAME = "StoreListOnMapFragment";

    /**
     * Serves both as the initial camera zoom and as the threshold above which markers show store
     * names.
     */
    public static final int DEFAULT_ZOOM = 15;

    /**
     * Faded in whenever the camera settles and out when loading starts.
     */
    private Button searchAreaButton;

    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private Map<Marker, Store> markerStores; // it's a snapshot of current markers
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stores behind the markers; showStores appends to it and showMarker replaces it.
     */
    private List<Store> stores = new ArrayList<>();
    /**
     * True while camera zoom is above DEFAULT_ZOOM; decides whether marker icons carry the store
     * name.
     */
    private boolean isZoomedIn;
    /**
     * Set once the map has loaded and reset only when a new view is created; marker drawing waits
     * for it.
     */
    private boolean isMapIdle;

    /**
     * The hosting activity must implement PresenterProvider, or this cast throws
     * ClassCastException.
     */
    private StoreListPresenter getPresenter() {
        return ((PresenterProvider) requireActivity()).getPresenter();
    }

    private void updateZoomState() {
        // Strictly greater: zoom 15 counts as not zoomed, 15.5 as zoomed. Icons are re-rendered
        // only when the state flips, not on every camera move.
        boolean newZoomState = googleMap.getCameraPosition().zoom > DEFAULT_ZOOM;
        if (isZoomedIn != newZoomState) {
            isZoomedIn = newZoomState;
            refreshMarkerIcons(isZoomedIn);
        }
        ViewAnimations.fadeIn(searchAreaButton, null);
    }

    /**
     * Runs once, as the map-loaded callback; later camera idle events go to updateZoomState, which
     * neither resends the region nor redraws markers.
     */
    private void onCameraIdle() {
        isMapIdle = true;
        if (googleMap != null) {
            syncVisibleRegion();
            drawMarkers(googleMap, stores, isZoomedIn);
            googleMap.setOnCameraIdleListener(this::updateZoomState);
        }
    }

    private void onSearchAreaClicked(View v) {
        searchVisibleRegion();
    }

    /**
     * Reached from an info-window tap; a marker with no store entry opens nothing.
     */
    private void onMarkerClicked(Marker marker) {
        Store store = markerStores.get(marker);
        if (store != null) {
            Navigation.startStoreMenu(requireActivity(), store.id);
        }
    }

    /**
     * Only updates the presenter's location for the filter; searchVisibleRegion is the call that
     * loads stores.
     */
    private void syncVisibleRegion() {
        BoundingBox mapBounds = getVisibleRegion();
        if (mapBounds != null) {
            getPresenter().requestLocationUpdateForFilter(mapBounds);
        }
    }

    private void searchVisibleRegion() {
        BoundingBox mapBounds = getVisibleRegion();
        if (mapBounds != null) {
            getPresenter().loadStoresAt(mapBounds);
        }
    }

    /**
     * Needs fine or coarse location permission, since setMyLocationEnabled throws
     * SecurityException without one; with neither, or with a null map, nothing changes.
     */
    private void enableMyLocation(@Nullable GoogleMap map, Boolean visibleMyLocationButton) {
        if (map != null && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(visibleMyLocationButton);
        }
    }

    private void setupMapFragment() {
        mapFragment = new SupportMapFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.mapContainer, mapFragment, null)
                .commit();
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);
    }

    /**
     * One marker view and generator serve every icon: the label is set before each makeIcon call,
     * which renders the view's current content into a bitmap, and the root view is passed only for
     * layout params. All old markers are removed first so redraws don't stack, and stores without
     * an address or coordinates get no marker.
     */
    private void drawMarkers(GoogleMap map, List<Store> stores, boolean isZoomed) {
        IconGenerator iconGenerator = new IconGenerator(getContext());
        View markerView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = markerView.findViewById(R.id.markerText);
        markerText.setVisibility(isZoomed ? View.VISIBLE : View.GONE);
        iconGenerator.setContentView(markerView);
        iconGenerator.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));

        for (Marker marker : markerStores.keySet()) {
            marker.remove();
        }
        markerStores.clear();

        for (Store store : stores) {
            LatLng latLng = store.address != null ? store.address.toLatLng() : null;
            if (latLng == null) {
                continue;
            }

            if (isZoomed) {
                markerText.setText(store.name);
            }

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(store.name)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())));
            markerStores.put(marker, store);
        }
        // getInfoWindow supplies the whole window; when it returns null for a marker without a
        // store, the map falls back to getInfoContents, which also returns null, so the default
        // window is used.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                View v = requireActivity().getLayoutInflater().inflate(R.layout.browse_map_info_window, null);
                TextView tvTitle = v.findViewById(R.id.map_storeName);
                TextView tvSnippet = v.findViewById(R.id.map_storeAddress);
                Store store = markerStores.get(marker);
                if (store != null) {
                    tvTitle.setText(store.name);
                    tvSnippet.setText(FormatHelper.formatStoreAddress(store.address));
                    return v;
                } else {
                    return null;
                }
            }
        });
        map.setOnInfoWindowClickListener(this::onMarkerClicked);
    }

    /**
     * Re-renders icons on the existing markers instead of recreating them, using the same
     * single-view technique as drawMarkers.
     */
    private void refreshMarkerIcons(boolean isZoomed) {
        IconGenerator iconGenerator = new IconGenerator(getContext());
        View markerView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.store_v_marker, (ViewGroup) getView(), false);
        TextView markerText = markerView.findViewById(R.id.markerText);
        markerText.setVisibility(isZoomed ? View.VISIBLE : View.GONE);
        iconGenerator.setContentView(markerView);
        iconGenerator.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));

        for (Marker marker : markerStores.keySet()) {
            Store store = markerStores.get(marker);

            if (isZoomed) {
                markerText.setText(store != null ? store.name : null);
            }

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        }
    }

    private void moveToLastLocation() {
        UserLocation location = Application.getAppComponent().getLocationRepository().getLastLocation();
        // Without a stored location the camera keeps the map's default position.
        if (location != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));
        }
    }

    @Override
    protected String getLogTag() {
        return SCREEN_NAME;
    }

    @Override
    public void showError(Throwable t) {
        refreshLayout.setRefreshing(false);
        // The spinner stops either way; the toast is skipped while the fragment is hidden.
        if (!isHidden()) {
            ToastUtils.showToast(getContext(), ErrorMapper.buildErrorAlert(t, requireContext()).getMessage());
        }
    }

    @Override
    public void showLoading() {
        ViewAnimations.fadeOut(searchAreaButton, null);
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onViewReady(View v) {
        searchAreaButton = (Button) findView(R.id.map_refreshSearchButton);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.map_refresh);
        // Pull-to-refresh is off; the layout serves only as a loading spinner.
        refreshLayout.setEnabled(false);
        setOnClickListenerById(R.id.map_refreshSearchButton, this::onSearchAreaClicked);
    }

    @Override
    public BoundingBox getVisibleRegion() {
        // Null until onMapReady; callers skip their presenter call on null.
        if (googleMap == null) {
            return null;
        }
        // The near edge of the camera is the bottom of the screen, the far edge its top.
        VisibleRegion region = googleMap.getProjection().getVisibleRegion();
        BoundingBox box = new BoundingBox();
        box.bottomLeft = region.nearLeft;
        box.bottomRight = region.nearRight;
        box.topRight = region.farRight;
        box.topLeft = region.farLeft;
        return box;
    }

    @Override
    public void showStores(List<Store> stores) {
        // Appends, so stores from repeated calls accumulate; before the map loads nothing is
        // drawn, and onCameraIdle later draws the whole list.
        this.stores.addAll(stores);
        if (googleMap != null && isMapIdle) {
            drawMarkers(googleMap, this.stores, isZoomedIn);
        }
    }

    @Override
    public void showMarker(ModifierBundle bundle) {
        // Replaces the whole list and ends the loading spinner.
        this.stores = bundle.options;
        refreshLayout.setRefreshing(false);
        if (googleMap != null && isMapIdle) {
            drawMarkers(googleMap, this.stores, isZoomedIn);
        }
    }

    @Override
    public void showStore(Store store) {
        // no implementation of single store addition
    }

    @Override
    public void clearMarkers() {
        // Redraws from the current stores list; drawMarkers removes the old markers first.
        if (googleMap != null && isMapIdle) {
            drawMarkers(googleMap, stores, isZoomedIn);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The callback can arrive after the fragment's view is gone; then the map is not kept.
        if (getView() == null) {
            return;
        }

        googleMap = map;
        enableMyLocation(googleMap, true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        moveToLastLocation();
        // Region sync and marker drawing wait until the map has finished loading.
        googleMap.setOnMapLoadedCallback(this::onCameraIdle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the map loads nothing happens; afterwards the my-location button shows only while
        // the fragment is visible, and becoming visible reruns the store search for the current
        // area.
        if (googleMap != null && isMapIdle) {
            enableMyLocation(googleMap, !hidden);
            if (!hidden) {
                searchVisibleRegion();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view means a new map, so drawing waits again for its load, and the marker map must
        // exist before any drawMarkers call.
        isMapIdle = false;
        markerStores = new HashMap<>();
        setupMapFragment();
    }

    public static StoreListOnMapFragment newInstance() {
        Bundle args = new Bundle();
        // This layout must contain mapContainer, map_refresh and map_refreshSearchButton, which
        // the fragment looks up.
        args.putInt("layoutIdArg", R.layout.browse_f_map);
        StoreListOnMapFragment fragment = new StoreListOnMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
