/*
 * Shows stores as pins on a Yandex MapKit map and acts as one StoreMapView for the presenter that
 * the host activity provides. Results go into a store list that is redrawn in full: each store
 * with an address gets a pin with its MapMarkerInfo as user data. Tapping a pin centers the camera
 * on it and adds a balloon placemark; tapping the balloon hides it and opens that store's menu.
 * MapKit is initialized in onCreate before the map view exists, and onStart/onStop are forwarded
 * to both the MapView and MapKitFactory. The refresh-search button asks the presenter for stores
 * in the map's current focus region.
 */
package com.mirotra.customer.core.browse.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.VisibleRegion;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.MapMarkerInfo;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreAddress;
import com.yumasoft.ypos.tashkent.customer.R;

import app.presenters.PresenterProvider;
import app.storelist.StoreMapView;
import modifier.ModifierBundle;

import geo.GeoUtils;

import maps.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class StoreMapFragment extends BaseFragment implements StoreMapView {

    public static final String TAG = "StoreListOnYandexMapFragment";

    private MapView mapView;
    private Button refreshSearchButton;
    /**
     * Read once in onCreate and used only to center the camera in onViewCreated.
     */
    private UserLocation userLocation;


    /**
     * Chunks from showStores are appended here and drawn once the map view exists. showMarker
     * replaces the whole list and redraws it.
     */
    private List<Store> stores = new ArrayList<>();

    /**
     * Keeps the detail placemark tap listeners strongly reachable, since the map holds them weakly.
     */
    private final List<MapObjectTapListener> detailTapListeners = new ArrayList<>();

    @Override
    protected String getLogTag() {
        return "StoreListOnYandexMapFragment";
    }

    @Override
    public void showError(Throwable e) {
        // While hidden, errors are dropped rather than shown as a toast.
        if (isHidden()) return;
        ToastUtils.showToast(getContext(), ErrorMapper.buildErrorAlert(e, requireContext()).getMessage());
    }

    @Override
    public void showLoading() {
        // The refresh button fades out while loading; onViewCreated fades it in.
        ViewAnimations.fadeOut(refreshSearchButton, null);
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        refreshSearchButton = (Button) findView(R.id.map_refreshSearchButton);
        setOnClickListenerById(R.id.map_refreshSearchButton, this::onRefreshSearchClick);
    }

    @Override
    public BoundingBox getVisibleRegion() {
        return null;
    }

    @Override
    public void showStores(List<Store> storesChunk) {
        // A null chunk is ignored. Chunks that arrive before the map view exists are kept and
        // drawn in onViewCreated.
        if (storesChunk != null) {
            stores.addAll(storesChunk);
        }
        if (mapView != null) {
            // The whole accumulated list is redrawn each time, not only the new chunk.
            showStores2(stores);
        }
    }

    @Override
    public void showMarker(ModifierBundle bundle) {
        // The field now refers to the bundle's own list object, so later showStores chunks are
        // added to that list.
        stores = bundle.options;
        showStores2(stores);
    }

    private void showStores2(List<Store> bundle) {

        // Clearing removes all pins and also any balloons from earlier taps, since they share this
        // collection.
        MapObjectCollection mapObjects = mapView.getMap().getMapObjects();
        // clear all map objects
        mapObjects.clear();
        mapView.getMap().getMapObjects().clear();
        for (Store store : bundle) {
            StoreAddress address = store.address;
            LatLng latLng = address != null ? address.toLatLng() : null;
            // Stores without an address, or whose address gives no coordinates, get no pin.
            if (latLng == null) continue;
            PlacemarkMapObject pin = mapObjects.addPlacemark(
                    new Point(latLng.latitude, latLng.longitude),
                    ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin));
            // Carries the coordinates, name, id, description and formatted address that the tap
            // listener needs to build the balloon and open the store.
            MapMarkerInfo userData = new MapMarkerInfo(latLng.latitude, latLng.longitude, ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin), store.name, store.id, store.description, FormatHelper.formatStoreAddress(store.address));
            pin.setUserData(userData);
        }
        // A single listener on the collection handles taps on every pin and tells them apart by
        // user data.
        mapObjects.addTapListener(markerTapListener);
    }


    /**
     * Map pins come only from the store list, so single-store updates and clear requests leave the
     * map as it is.
     */
    @Override
    public void showStore(Store store) {

    }

    @Override
    public void clearMarkers() {

    }

    private void onRefreshSearchClick(View refreshSearchClick) {
        refreshSearchRegion();
    }

    /**
     * Null until onViewCreated has found the map view.
     */
    public VisibleRegion currentVisibleRegion() {
        if (mapView != null) {
            return mapView.getFocusRegion();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapKit is initialized before the layout with the MapView is inflated.
        MapKitInitializer.initialize(requireContext());
        userLocation = Application.getAppComponent().getLocationServices().getUserLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mapView is set in onViewCreated, which runs before onStart.
        mapView.onStart();
        MapKitFactory.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.mapview);
        // The camera moves only when a user location is known; otherwise it keeps its default
        // position.
        if (userLocation != null && userLocation.toLocation() != null) {
            moveCameraTo(userLocation.toLocation());
        }
        ViewAnimations.fadeIn(refreshSearchButton, null);
        // Draws whatever stores were collected before the view existed.
        showStores2(stores);
    }

    private final MapObjectTapListener markerTapListener = new MapObjectTapListener() {
        @Override
        public boolean onMapObjectTap(MapObject mapObject, Point point) {
            Object userData = mapObject.getUserData();
            if (userData instanceof MapMarkerInfo) {
                MapMarkerInfo marker = (MapMarkerInfo) userData;
                // The camera moves to the tapped store at the fixed zoom used by moveCameraTo.
                Location markerLocation = GeoUtils.toLocation(marker.getLatitude(), marker.getLongitude());
                moveCameraTo(markerLocation);
                // The balloon's listener goes into detailTapListeners so that it stays reachable
                // while its placemark is on the map.
                MapObjectTapListener detailListener = (tappedObject, tappedPoint) -> hideAndOpenStore(marker, tappedObject, tappedPoint);
                detailTapListeners.add(detailListener);
                mapView.getMap().getMapObjects().addPlacemark(
                        new Point(marker.getLatitude(), marker.getLongitude()),
                        new ViewProvider(MapPlacemarkViews.createMapBalloon(getContext(), marker))
                ).addTapListener(detailListener);
            }
            // Always reports the tap as handled, even when the object has no MapMarkerInfo.
            return true;
        }

        private boolean hideAndOpenStore(MapMarkerInfo markerInfo, MapObject mapObject, Point point) {
            // Hides the tapped balloon and opens the store menu only when the marker has a store
            // id; returns false.
            mapObject.setVisible(false);

            if (markerInfo.getStoreId() != null) {
                Navigation.startStoreMenu(requireActivity(), markerInfo.getStoreId());
            }
            return false;
        }
    };


    /**
     * Zoom 12 with no azimuth or tilt, in a 1-second smooth animation; mapView must already be
     * set.
     */
    private void moveCameraTo(final Location location) {
        mapView.getMap().move(
                new CameraPosition(new Point(
                        location.getLatitude(),
                        location.getLongitude()), 12.0f, 0.0f, 0.0f),
                new Animation(Animation.Type.SMOOTH, 1), null);
    }

    public static Fragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.browse_f_yandex_map);

        Fragment fragment = new StoreMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void refreshSearchRegion() {
        VisibleRegion visibleRegion = currentVisibleRegion();
        // Before the map view exists there is no region, so the click does nothing.
        if (visibleRegion != null) {
            getPresenter().loadStoresInRegion(visibleRegion);
        }
    }

    private StoreListPresenter getPresenter() {
        // requireActivity throws if the fragment is detached, and the host must implement
        // PresenterProvider.
        return ((PresenterProvider) requireActivity()).getPresenter();
    }

}
