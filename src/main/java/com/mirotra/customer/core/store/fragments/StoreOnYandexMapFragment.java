/*
 * Shows a single store on a Yandex MapKit map: a pin at its address, its delivery zones as filled
 * polygons and a balloon when the pin is tapped. onCreate initialises MapKit and decodes the store
 * JSON from the arguments; onViewCreated then finds the MapView, adds the pin, draws the zones and
 * centres the camera on the store. onStart and onStop forward to both the MapView and
 * MapKitFactory, so rendering starts and stops with the fragment. The pin carries a MapMarkerInfo
 * as user data, which the shared tap listener uses to build the balloon.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.LinearRing;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolygonMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.models.MapMarkerInfo;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class StoreOnYandexMapFragment extends BaseFragment {

    private static final String TAG = "StoreOnYandexMapFragment";

    private StoreDetails store;

    private MapView mapView;

    /**
     * Attached to the whole map-object collection, so it also receives taps on polygons; only
     * objects whose user data is a MapMarkerInfo produce a balloon, and returning true marks every
     * tap as handled. Each tap adds a new balloon placemark at the store address, and tapping a
     * balloon only hides it.
     */
    private final MapObjectTapListener tapListener = new MapObjectTapListener() {
        @Override
        public boolean onMapObjectTap(@NonNull MapObject mapObject, @NonNull Point point) {
            Object o = mapObject.getUserData();
            if (o instanceof MapMarkerInfo) {
                MapMarkerInfo marker = (MapMarkerInfo)o;
                View view = MapPlacemarkViews.createMapBalloon(getContext(), marker);
                ViewProvider viewProvider = new ViewProvider(view);

                mapView.getMap().getMapObjects().addPlacemark(new com.yandex.mapkit.geometry.Point(store.address.latitude, store.address.longitude), viewProvider)
                        .addTapListener((mapObject1, point1) -> {
                            mapObject1.setVisible(false);
                            return false;
                        });
            }
            return true;
        }
    };

    /**
     * Converts each zone shape from LatLng vertices to MapKit points and adds it as a polygon with
     * no holes, using the zone's colour for both outline and fill; index tracks the list size so
     * it always points at the polygon just added.
     */
    private void drawPolygons(StoreDetails store) {
        List<DeliveryZone> zones = store.getDeliveryZones();

        MapObjectCollection mapObjects = mapView.getMap().getMapObjects();

        if (zones != null && !zones.isEmpty()) {

            ArrayList<PolygonMapObject> polygons = new ArrayList<>();

            int index = 0;

            for (DeliveryZone dz : zones) {
                List<List<LatLng>> shapes = dz.getCastedPolygons();
                if (shapes != null && !shapes.isEmpty()) {
                    for (List<LatLng> shape : shapes) {

                        List<Point> points = new ArrayList<>();
                        for (LatLng v : shape) {
                            points.add(new com.yandex.mapkit.geometry.Point(v.latitude, v.longitude));
                        }

                        Polygon polygon = new Polygon(new LinearRing(points), new ArrayList<LinearRing>());
                        polygons.add(mapObjects.addPolygon(polygon));

                        polygons.get(index).setStrokeColor(dz.getColor2());
                        polygons.get(index).setFillColor(dz.getColor2());

                        index++;
                    }
                }
            }
        }

    }

    /**
     * Clears every existing map object before adding the pin, so it must run before drawPolygons
     * or the zones would be wiped; the pin and its user data both use the store's address
     * coordinates.
     */
    private void showStoreMarker(StoreDetails store) {
        if (store != null && mapView != null) {
            MapObjectCollection mapObjects = mapView.getMap().getMapObjects();

            mapObjects.clear();

            PlacemarkMapObject placemarkMapObject = mapObjects.addPlacemark(new com.yandex.mapkit.geometry.Point(store.address.latitude, store.address.longitude),
                    ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin));

            // Set UserData in order to customize baloon
            placemarkMapObject.setUserData(
                    new MapMarkerInfo(store.address.latitude,
                            store.address.longitude,
                            ImageProvider.fromResource(requireActivity(), R.drawable.ic_pin),
                            store.name,
                            store.id,
                            store.description,
                            FormatHelper.formatStoreAddress(store.address))
            );

            // A single listener on the collection serves the pin and any later objects added to
            // it.
            mapObjects.addTapListener(tapListener);
        }
    }

    /**
     * Centres on the point at zoom 14 with no azimuth or tilt, animating smoothly over one second.
     */
    private void moveCamera(com.yandex.mapkit.geometry.Point center) {
        mapView.getMap().move(
                new CameraPosition(center, 14.0f, 0.0f, 0.0f),
                new Animation(Animation.Type.SMOOTH, 1),
                null
        );
    }

    /**
     * Uses the same argument keys as the Google map fragment, with the Yandex map layout instead.
     */
    public static Fragment newInstance(String store) {
        Fragment f = new StoreOnYandexMapFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("layoutIdArg", R.layout.browse_f_yandex_map);
        fragmentArgs.putString("store", store);
        f.setArguments(fragmentArgs);
        return f;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here so MapKit is ready before onViewCreated reaches the MapView.
        MapKitInitializer.initialize(requireContext());

        Bundle extras = getArguments();
        if (extras != null) {
            String encodedStore = extras.getString("store");
            try {
                // On malformed JSON the error is logged and the main screen is started, leaving
                // store null.
                store = JsonUtils.getGson().fromJson(encodedStore, StoreDetails.class);
            } catch (JsonSyntaxException e) {
                // Not valid json
                Logger.debug(encodedStore);
                Logger.logException(e);
                Navigation.startMain(getContext());
            }
        }
        if (store != null) {
            requireActivity().setTitle(store.name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mapView is assigned in onViewCreated, which runs before onStart.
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

        mapView = view.findViewById(R.id.mapview);

        // The marker goes first because showStoreMarker clears the collection; the camera then
        // centres on the store address.
        showStoreMarker(store);
        drawPolygons(store);
        com.yandex.mapkit.geometry.Point centralPoint = new com.yandex.mapkit.geometry.Point(store.address.latitude, store.address.longitude);
        moveCamera(centralPoint);
    }
}
