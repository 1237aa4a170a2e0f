/*
 * Lets the user pick an address on a Yandex map and returns it to the calling activity. Tapping a
 * selectable map object selects it and starts a reverse search at its point. onSearchResponse
 * turns the first result into an Address2, shows it, enables the process button and sets
 * chosenLocation; a tap on empty map clears the field and disables the button. Pressing the button
 * applies the distance filter and finishes the activity with chosenLocation as JSON. A default
 * location passed in the intent is shown first when present; otherwise the camera moves to the
 * last known device location.
 */
package com.mirotra.customer.core.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonSyntaxException;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.GeoObjectSelectionMetadata;
import com.yandex.mapkit.map.InputListener;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.search.Address;
import com.yandex.mapkit.search.Response;
import com.yandex.mapkit.search.SearchFactory;
import com.yandex.mapkit.search.SearchManager;
import com.yandex.mapkit.search.SearchManagerType;
import com.yandex.mapkit.search.SearchOptions;
import com.yandex.mapkit.search.Session;
import com.yandex.mapkit.search.ToponymObjectMetadata;
import com.yandex.runtime.network.NetworkError;
import com.yandex.runtime.network.RemoteError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.views.ClearableAutoCompleteTextView;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import analytics.Analytics;

public class LocationPickerOnYandexMapFragment extends BaseFragment implements Session.SearchListener, GeoObjectTapListener, InputListener {
    private static final String LOG_TAG = "LocationPickerOnYandexMapFragment";
    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    private MapView mapView;
    private SearchManager searchManager;

    /**
     * Latest reverse-search result; a tap on empty map clears it.
     */
    private Address2 address;
    /**
     * Read once in onCreate and used only to place the camera when there is no default location
     * with a description.
     */
    private UserLocation lastKnownLocation;
    /**
     * Parsed from the extra_default_location intent extra; stays null when the extra is empty or
     * is not valid JSON.
     */
    private UserLocation defaultLocation;
    /**
     * The only value submitLocation returns; set by a successful search response or copied from a
     * default location that has coordinates.
     */
    private UserLocation chosenLocation;

    private ClearableAutoCompleteTextView addressField;
    private Button processButton;

    private void onProcessClick(View v) {
        submitLocation();
    }

    /**
     * Centers on the location at zoom 16 with no azimuth or tilt, animated smoothly over one
     * second, with no completion callback.
     */
    private void moveCameraTo(Location location) {
        mapView.getMap().move(
                new CameraPosition(new Point(location.getLatitude(), location.getLongitude()), 16.0f, 0.0f, 0.0f),
                new Animation(Animation.Type.SMOOTH, 1),
                null);
    }

    public static Fragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.locationpicker_on_yandex_map_f);

        Fragment fragment = new LocationPickerOnYandexMapFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Requires an address description from a completed search; otherwise a wait message is shown.
     * A default location with an address and coordinates becomes chosenLocation and can be
     * submitted directly.
     */
    void submitLocation() {
        if (chosenLocation == null || chosenLocation.addressDescription == null) {
            ToastUtils.showShortMessage(this, R.string.please_wait_until_the_address_is_determined);
            return; // don't accept that location
        }

        Application.getAppComponent().getUserComponent().applyDistanceFilter(chosenLocation);

        Intent intent = new Intent();
        // The caller receives the location as JSON under extra_chosen_location, serialized with
        // the shared Gson instance.
        intent.putExtra("extra_chosen_location", JsonUtils.getGson().toJson(chosenLocation));
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapKit is initialized before SearchFactory is used on the next line.
        MapKitInitializer.initialize(requireContext());

        // One COMBINED search manager serves every object-tap search for the fragment's lifetime.
        searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED);

        // Captured before the view exists; nothing in this class updates it afterwards.
        lastKnownLocation = Application.getAppComponent().getLocationComponent().getLocation();
    }

    @Override
    public void onMapTap(Map map, Point point) {
        mapView.getMap().deselectGeoObject();
        addressField.setText("");
        processButton.setEnabled(false);
        address = null;
    }

    @Override
    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
        // Only objects that carry selection metadata are selected and searched; for the rest the
        // method returns false and leaves the tap unconsumed.
        GeoObjectSelectionMetadata metadata = geoObjectTapEvent.getGeoObject().getMetadataContainer().getItem(GeoObjectSelectionMetadata.class);
        if (metadata !=null) {
            mapView.getMap().selectGeoObject(metadata.getId(), metadata.getLayerId());

            // The search runs only when the object's first geometry has a point.
            if (geoObjectTapEvent.getGeoObject().getGeometry().get(0) != null
                    && geoObjectTapEvent.getGeoObject().getGeometry().get(0).getPoint() != null) {
                // Reverse search at the tapped point with zoom 18; this fragment receives the
                // answer through onSearchResponse or onSearchError.
                searchManager.submit(
                        geoObjectTapEvent.getGeoObject().getGeometry().get(0).getPoint(),
                        18,
                        new SearchOptions(),
                        this);
            }

        }

        return metadata != null;
    }

    @Override
    public void onMapLongTap(Map map, Point point) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Application.getAppComponent().getLocationComponent().requestLocation(getActivity(), false, true);
    }

    @Override
    public void onSearchError(com.yandex.runtime.Error error) {
        // Starts from the unknown-error text and narrows it to the remote or network message when
        // the error is one of those types.
        String errorMessage = getString(R.string.unknown_error_message);
        if (error instanceof RemoteError) {
            errorMessage = getString(R.string.remote_error_message);
        } else if (error instanceof NetworkError) {
            errorMessage = getString(R.string.network_error_message);
        }
        ToastUtils.showLongText(getContext(), errorMessage);
    }

    @Override
    public void onSearchResponse(Response response) {
        // Map objects are cleared even when the response turns out to hold no usable result.
        mapView.getMap().getMapObjects().clear();

        GeoObjectCollection collection = response.getCollection();
        // Only the first child of the response is used. With no children, or with a first child
        // that lacks toponym metadata, the method returns and leaves the field, the button and
        // chosenLocation unchanged.
        if (response.getCollection().getChildren() != null &&
                response.getCollection().getChildren().size() > 0 &&
                response.getCollection().getChildren().get(0).getObj() != null) {

            ToponymObjectMetadata toponymObjectMetadata = response.getCollection().getChildren()
                     .get(0).getObj().getMetadataContainer().getItem(ToponymObjectMetadata.class);
            if (toponymObjectMetadata == null) {
                return;
            }

            List<Address.Component> components = toponymObjectMetadata.getAddress().getComponents();

            // The display string is built from the address components; the coordinates come from
            // the first geometry point of the same child.
            address = new Address2(FormatHelper.toAddress(components));
            address.latitude = response.getCollection().getChildren().get(0).getObj().getGeometry().get(0).getPoint().getLatitude();
            address.longitude = response.getCollection().getChildren().get(0).getObj().getGeometry().get(0).getPoint().getLongitude();

            addressField.setText(address.fullAddress);
            processButton.setEnabled(true);

            // chosenLocation is set here or from a default location with coordinates.
            chosenLocation = new UserLocation(address.latitude, address.longitude);
            // Setting the description is what lets submitLocation accept this location.
            chosenLocation.addressDescription = address.fullAddress;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the map view and the MapKit factory receive start here and stop in onStop, so the
        // map runs only while the fragment is started.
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

        Analytics.trackScreen("mirotra.customer.common.address.map");

        String defaultLocationData = getActivity().getIntent().getStringExtra("extra_default_location");
        // A malformed default location logs the raw text and the exception and starts the main
        // screen. The setup below still runs, with defaultLocation left null.
        if (!TextUtils.isEmpty(defaultLocationData)) {
            try {
                defaultLocation = JsonUtils.getGson().fromJson(defaultLocationData, UserLocation.class);
            } catch (JsonSyntaxException e) {
                Logger.debug(defaultLocationData);
                Logger.logException(e);

                Navigation.startMain(getContext());
            }
        }

        getActivity().setTitle(R.string.choose_location);

        mapView = view.findViewById(R.id.mapview);
        // This fragment is registered both as the tap listener (onObjectTap) and as the input
        // listener (onMapTap, onMapLongTap).
        mapView.getMap().addTapListener(this);
        mapView.getMap().addInputListener(this);

        addressField = view.findViewById(R.id.full_address);

        processButton = view.findViewById(R.id.process_button);
        processButton.setOnClickListener(v -> onProcessClick(v));

        // The button starts disabled; only a default location with coordinates or a search result
        // enables it.
        processButton.setEnabled(false);

        // There are three cases. A default location with a description fills the field; if it also
        // has coordinates, the camera moves there, it becomes chosenLocation and the button is
        // enabled. A default location with a description but no coordinates only fills the field.
        // Otherwise, a last known location with coordinates only moves the camera.
        if (defaultLocation != null && defaultLocation.addressDescription != null) {
            addressField.setText(defaultLocation.addressDescription);

            if (defaultLocation.hasCoordinates()) {
                moveCameraTo(defaultLocation.toLocation());
                chosenLocation = defaultLocation;
                processButton.setEnabled(true);
            }
        } else if (lastKnownLocation != null && lastKnownLocation.hasCoordinates()) {
            moveCameraTo(lastKnownLocation.toLocation());

            processButton.setEnabled(false);
        }
    }
}
