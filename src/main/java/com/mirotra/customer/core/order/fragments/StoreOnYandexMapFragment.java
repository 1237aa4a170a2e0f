/*
 * Shows the stores on a Yandex MapKit map and reports the store the user taps to the parent
 * selection fragment. onCreate initializes MapKit and parses the store list, which arrives as JSON
 * in the arguments. onViewCreated binds the MapView, centers it on the user's known location if
 * there is one, and draws one pin per store that has coordinates. Each pin carries a MapMarkerInfo
 * that the shared tap listener uses to find the store and to add an info balloon. The map's start
 * and stop are forwarded from onStart and onStop. The parent can recenter the map through
 * onDeliveryAddressChanged.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.MapMarkerInfo;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;
import geo.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreOnYandexMapFragment extends BaseFragment {

    /**
     * getLogTag returns SELECTION_TAG, not this value.
     */
    public static final String TAG = "StoreListOnYandexMapFragment";

    private static final String SELECTION_TAG = "StoreOnMapSelectionFragment";

    private UserLocation locationProvider;

    /**
     * Starts as an empty list so the pins can be drawn even when no arguments were given.
     */
    private List<Store> stores = new ArrayList<>();

    private MapView mapView;

    /**
     * One listener instance is registered on the whole map-object collection, so taps on any
     * placemark in it reach this listener.
     */
    private final MapObjectTapListener tapListener = new StoreMapTapListener();

    private class StoreMapTapListener implements MapObjectTapListener {

        /**
         * Returning true marks the tap as handled. The store whose id equals the marker's store
         * id is reported, so stores that share a name are told apart.
         */
        @Override // показать попап
        public boolean onMapObjectTap(@NonNull MapObject mapObject, @NonNull Point point) {
            Object userData = mapObject.getUserData();
            // Objects without a MapMarkerInfo, such as the balloons, are ignored here but the tap
            // is still reported as handled.
            if (userData instanceof MapMarkerInfo) {
                MapMarkerInfo markerInfo = (MapMarkerInfo) userData;
                // The loop does not stop at the first match: each store whose id matches is
                // reported to the parent.
                for (Store store : stores) {
                    if (store.id.equals(markerInfo.getStoreId())) {
                        getStoreSelectionParent().onStoreSelected(store);
                    }
                }

                // The balloon is a view-based placemark at the marker's coordinates, built from
                // the same marker info.
                PlacemarkMapObject mark = mapView.getMap().getMapObjects()
                        .addPlacemark(
                                new Point(markerInfo.getLatitude(), markerInfo.getLongitude()),
                                new ViewProvider(MapPlacemarkViews.createMapBalloon(getContext(), markerInfo))
                        );

                // Tapping the balloon only hides it. Returning false leaves the tap unhandled, so
                // MapKit may pass it on to other listeners.
                mark.addTapListener((mapObject1, point1) -> {
                    mapObject1.setVisible(false); // hide popup on touch
                    return false;
                });
            }

            return true;
        }
    }

    private void showStorePlacemarks(List<Store> stores) {
        // Clears old pins so that calling this again does not leave duplicates.
        final MapObjectCollection marks = mapView.getMap().getMapObjects();
        marks.clear();
        mapView.getMap().getMapObjects().clear();
        for (Store store : stores) {
            // Stores with no address, or whose address has no coordinates, get no pin and so
            // cannot be selected on the map.
            final LatLng latLng = (store.address != null) ? store.address.toLatLng() : null;
            if (latLng != null) {
                final PlacemarkMapObject placeMark = marks.addPlacemark(new Point(latLng.latitude, latLng.longitude), ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin));
                // The tap listener finds the store through this user data, so the id set here is
                // what it matches on.
                placeMark.setUserData(new MapMarkerInfo(latLng.latitude, latLng.longitude, ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin), store.name, store.id, store.description, FormatHelper.formatStoreAddress(store.address)));
            }
        }

        // The listener is attached after the pins are added and covers every placemark in the
        // collection.
        marks.addTapListener(tapListener);
    }

    private StoreListSelectionFragment getStoreSelectionParent() {
        // The parent fragment must be a StoreListSelectionFragment, or the cast fails when a pin
        // is tapped.
        return (StoreListSelectionFragment) getParentFragment();
    }

    /**
     * Zoom 12, azimuth 0 and tilt 0, with a smooth one-second animation.
     */
    private void moveCameraTo(Location mLastLocation) {
        mapView.getMap().move(
                new CameraPosition(new Point(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 12, 0, 0),
                new Animation(Animation.Type.SMOOTH, 1),
                null);
    }

    @Override
    protected String getLogTag() {
        return SELECTION_TAG;
    }

    /**
     * strDto must be a JSON array of Store objects; onCreate parses it back.
     */
    public static Fragment newInstance(String strDto) {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.order_f_store_yandex_map);
        arguments.putString("store_list_dto", strDto);
        Fragment fragment = new StoreOnYandexMapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MapKit is initialized here, before the view and its MapView exist.
        MapKitInitializer.initialize(requireContext());

        Bundle arguments = getArguments();
        if (arguments != null) {
            final String storeListDto = arguments.getString("store_list_dto");
            // The TypeToken keeps the generic List<Store> type, so Gson builds Store objects and
            // not raw maps.
            stores = JsonUtils.getGson().fromJson(storeListDto, new TypeToken<List<Store>>() {
            }.getType());
        }

        locationProvider = Application.getAppComponent()
                .getLocationService()
                .getUserLocation();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked; if that permission was granted, location updates are
        // requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent()
                    .getLocationService()
                    .requestLocationUpdates(getActivity(), false, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapKit needs both the MapView and MapKitFactory to receive start and stop, so they are
        // forwarded together here and in onStop.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = (MapView) view.findViewById(R.id.mapview);

        // Centering is skipped when there is no provider or it has no location yet, and the map
        // keeps its default camera.
        if (locationProvider != null && locationProvider.toLocation() != null) {
            moveCameraTo(locationProvider.toLocation());
        }

        showStorePlacemarks(stores);
    }

    public void onDeliveryAddressChanged(Address2 address) {
        // Ignored until the view exists and when the address has no coordinates. The point is
        // turned into a Location so moveCameraTo can be reused.
        if (mapView != null && address != null && address.toLatLng() != null) {
            final LatLng latLng = address.toLatLng();
            moveCameraTo(GeoUtils.toLocation(latLng.latitude, latLng.longitude));
        }
    }
}
