/*
 * Shows a single store on a Google map: its marker, its delivery zones as filled polygons and an
 * info window with its name and address. The store arrives as a JSON string in the arguments;
 * onViewCreated decodes it, embeds a SupportMapFragment and requests the map asynchronously.
 * onMapReady draws at once only when there are no delivery zones, and refreshMap draws again in
 * every case once the map has loaded, because fitting the camera to the zone bounds needs the map
 * laid out. markerStores lets the info window adapter find the store behind a tapped marker.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreOnMapFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String TAG = "StoreOnMapFragment";

    private StoreDetails store;

    private SupportMapFragment mapFragment;

    private Map<Marker, StoreDetails> markerStores;

    /**
     * With zone bounds, the store location is added to them and the camera animates to fit
     * everything with 70 pixels of padding. Without zones it jumps to the store at zoom 13. A
     * store without coordinates leaves the camera where it is.
     */
    private void moveCameraToStore(GoogleMap map, StoreDetails store, LatLngBounds.Builder polygonBoundsBuilder) {
        LatLng location = null;
        if (store != null && store.address != null) {
            location = store.address.toLatLng();
        }
        if (location != null) {           
            if (polygonBoundsBuilder != null) {
                polygonBoundsBuilder.include(location);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(polygonBoundsBuilder.build(), 70));
            } else {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(location).zoom(13).build()));
            }         
        }
    }

    /**
     * Draws only while hasView reports a view.
     */
    private void refreshMap(@NonNull GoogleMap map) {
        if (hasView()) {
            drawStoreOverlays(map);
        }
    }

    /**
     * Bundles the layout id under layoutIdArg and the store JSON under store, the key
     * onViewCreated reads back.
     */
    public static Fragment newInstance(String store) {
        Fragment f = new StoreOnMapFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("layoutIdArg", R.layout.browse_f_restaurants_map);
        fragmentArgs.putString("store", store);
        f.setArguments(fragmentArgs);
        return f;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Removes earlier markers first, so the double draw when there are no zones still leaves a
     * single marker; the icon comes from the store type, with ic_pin when the type is null.
     */
    private void addStoreMarker(GoogleMap map, StoreDetails store) {

        for (Marker m : markerStores.keySet()) {
            m.remove();
        }
        markerStores.clear();

        LatLng location = null;
        if (store.address != null) {
            location = store.address.toLatLng();
        }
        if (location != null) {
            int markerId;

            if (store.type == null) {
                markerId = R.drawable.ic_pin;
            } else {
                markerId = store.type.getMarkerResource();
            }
            Marker m = map.addMarker(new MarkerOptions().position(location).title(store.name).icon(BitmapDescriptorFactory.fromResource(markerId)));

            // This entry is what getInfoWindow reads to fill the window.
            markerStores.put(m, store);
        }
    }

    private void drawStoreOverlays(GoogleMap map) {
        if (store != null) {            
            LatLngBounds.Builder polygonBoundsBuilder = null;

            List<DeliveryZone> zones = store.getDeliveryZones();
            if (zones != null && !zones.isEmpty()) {
                polygonBoundsBuilder = LatLngBounds.builder();

                // Every vertex of every shape goes into one bounds builder so the camera can fit
                // all zones at once; each shape uses the zone's colour for both fill and outline.
                for (int i = 0; i < zones.size(); i++) {
                    DeliveryZone dz = zones.get(i);
                    List<List<LatLng>> shapes = dz.getCastedPolygons();
                    if (shapes != null && !shapes.isEmpty()) {
                        for (List<LatLng> shape : shapes) {
                            for (LatLng v : shape) {
                                polygonBoundsBuilder.include(v);
                            }

                            PolygonOptions o = new PolygonOptions();
                            o.addAll(shape);
                            o.fillColor(dz.getColor2());
                            o.strokeColor(dz.getColor2());

                            map.addPolygon(o);
                        }
                    }
                }
            }

            addStoreMarker(map, store);
            // getInfoWindow supplies the whole window for known markers; when both methods return
            // null, the Maps SDK falls back to its default window.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    View result = getActivity().getLayoutInflater().inflate(R.layout.browse_map_info_window, null);
                    TextView name = (TextView) result.findViewById(R.id.map_storeName);
                    TextView address = (TextView) result.findViewById(R.id.map_storeAddress);

                    StoreDetails store = markerStores.get(marker);
                    if (store != null) {
                        name.setText(store.name);
                        address.setText(FormatHelper.formatStoreAddress(store.address));
                        return result;
                    } else {
                        return null;
                    }
                }
            });
            // Runs after all polygons are processed, so the bounds already cover every zone
            // vertex.
            moveCameraToStore(map, store, polygonBoundsBuilder);
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Skips drawing if the view is gone or if decoding left store null.
        if (getView() == null) {
            return;
        }

        if (store == null) {
            return;
        }

        map.getUiSettings().setZoomControlsEnabled(true);

        // Without zones the camera target is a plain position, which works before layout, so the
        // store is drawn at once; the loaded callback below draws again in both cases.
        if (store.deliveryZones == null || store.deliveryZones.isEmpty()) {
            drawStoreOverlays(map);
        }

        map.setOnMapLoadedCallback(() -> {
            refreshMap(map);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before getMapAsync so the map callbacks always find the marker map.
        markerStores = new HashMap<>();

        Bundle extras = getArguments();
        if (extras != null) {
            String encodedStore = extras.getString("store");
            // On malformed JSON the error is logged and the main screen is started; store stays
            // null, so the title and all map drawing are skipped.
            try {
                store = JsonUtils.getGson().fromJson(encodedStore, StoreDetails.class);
            } catch (JsonSyntaxException e) {
                // Not valid json
                Logger.debug(encodedStore);
                Logger.logException(e);
                Navigation.startMain(getContext());
            }
        }
        if (store != null) {
            getActivity().setTitle(store.name);
        }

        mapFragment = new SupportMapFragment();
        // commitAllowingStateLoss lets the child map fragment be added even after the fragment
        // state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapContainer, mapFragment, null)
                .commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }
}
