/*
 * Lets the user pick a point on a Google map, attaches an address to it and returns it to the
 * calling activity as JSON. onViewCreated reads an optional default location from the activity
 * intent, adds a toolbar check button, embeds a SupportMapFragment and asks for the map;
 * onMapReady then starts at the default point or at the first device location. A map tap places
 * the marker and reverse-geocodes its address into the search field, while a chosen autocomplete
 * suggestion places the marker with the fetched place's address. The marker and currentLocation
 * change together, and submitLocation needs both before storing the point in location history and
 * finishing.
 */
package com.mirotra.customer.core.common.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PlacesAutocompleteHelper;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.adapters.PlaceAutocompleteAdapter;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import geo.GeoUtils;
import geo.OnLocationListener;
import geo.ReverseGeocoder;

import java.util.Arrays;
import java.util.List;

import analytics.Analytics;

import rx.schedulers.Schedulers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import com.google.android.gms.maps.model.Marker;

public class LocationPickerFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String TAG = "LocationPickerFragment";
    private SupportMapFragment mapFragment;
    private ImageView checkButton;
    /**
     * Taken from the app component at the end of onViewCreated; onMapReady uses it to observe
     * device locations when there is no default location.
     */
    private GeoUtils placesClient;
    /**
     * The single chosen point: placeMarker moves it instead of adding a second one, and null means
     * nothing is chosen, which submitLocation rejects.
     */
    private Marker marker;
    private GoogleMap map;
    /**
     * Marker position plus its address text; rebuilt by placeMarker, nulled by removeMarker, and
     * serialized by submitLocation only once addressDescription is non-null.
     */
    private UserLocation currentLocation;
    /**
     * Parsed from the intent extra extra_default_location; when set, the map opens on it and the
     * search field is prefilled with its description.
     */
    private UserLocation defaultLocation;
    private AutoCompleteTextView addressInput;
    private PlaceAutocompleteAdapter addressAdapter;
    private TextWatcher textWatcher;
    /**
     * Set by onGeocodingFailed and cleared by showAddress; while true, edits to the search field
     * leave the marker in place.
     */
    private boolean geocodingFailed;
    /**
     * True only while showAddress writes the field itself, so removeMarker ignores that change.
     */
    private boolean updatingText;
    private rx.subscriptions.CompositeSubscription disposables2;
    /**
     * Holds only the latest reverse-geocoding request; each map tap unsubscribes the previous one,
     * so an older address cannot overwrite a newer point.
     */
    private rx.Subscription geocodingSubscription;

    /**
     * The layout id travels in the fragment arguments under layoutIdArg.
     */
    public static BaseFragment newInstance() {
        LocationPickerFragment fragment = new LocationPickerFragment();
        Bundle b = new Bundle();
        b.putInt("layoutIdArg", R.layout.locationpicker_f);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Only the location moves the camera; the store details are not used.
     */
    private void onLocationResolved(Location location, StoreDetails2 storeDetails) {
        moveCameraTo(new UserLocation(location));
    }

    private void showError(final Throwable t) {
        showDialog(ErrorMapper.showErrorDialogIfVisible(t, this));
        Logger.logException(t);
    }

    /**
     * The place's own address becomes the description, so unlike a map tap nothing has to be
     * geocoded before submitting.
     */
    private void onPlaceSelected(Place place) {
        placeMarker(place.getLatLng(), place.getAddress());
        centerOnMarker();
    }

    private void centerOnMarker() {
        if(marker != null) {
            moveCamera(marker.getPosition());
        }
    }

    private void moveCamera(LatLng latLng) {
        final com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 13);
        map.animateCamera(cameraUpdate);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        // onViewCreated, onActivityCreated and onResume all use addressInput, so this lookup has
        // to have run before them.
        addressInput = (AutoCompleteTextView) findView(R.id.picker_addressSearch);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        enableMyLocation(googleMap);
        googleMap.setOnMapClickListener(this::onMapCenterChanged);
        if (defaultLocation != null) {
            final LatLng defaultLatLng = new LatLng(defaultLocation.latitude, defaultLocation.longitude);
            placeMarker(defaultLatLng, defaultLocation.addressDescription);
            final com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(defaultLatLng, 13);
            // moveCamera jumps without animation, so the screen opens already on the default point
            // at the same zoom 13 used by moveCamera.
            googleMap.moveCamera(cameraUpdate);
        } else {
            // Every location reported to this callback also triggers a store lookup through
            // onLocationReceived, separately from the stream below.
            final OnLocationListener callback = (location) -> onLocationReceived(location);
            // filter drops nulls and take(1) ends the stream after the first real location; for
            // emissions null, A, B the camera moves to A only.
            disposables2.add(placesClient.observeLocation(getActivity(), callback)
                    .filter((location) -> hasLocation(location))
                    .take(1)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((location) -> moveCameraTo(location), (t) -> Logger.logException(t)));
        }
    }

    private void onLocationReceived(Location location) {
        disposables2.add(Application.getAppComponent().getStoreManager()
                .getCurrentStore()
                .subscribe((response) -> onLocationResolved(location, response), (t) -> Logger.logException(t)));
    }

    /**
     * Skipped until the map is ready, because the marker cannot be placed without it.
     */
    private void selectPrediction(int position) {
        if(map == null)
            return;
        addressInput.setSelection(addressAdapter.getPrimaryTextLength());
        final AutocompletePrediction item = addressAdapter.getItem(position);
        // The token is taken before the null check, so the session is renewed even when the item
        // is missing; it is then passed to fetchPlace2.
        final AutocompleteSessionToken sessionToken = addressAdapter.refreshSessionToken();
        if (item != null) {
            // Only address and coordinates are requested, the two fields onPlaceSelected reads.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG);
            PlacesAutocompleteHelper.fetchPlace2(item.getPlaceId(), placeFields, sessionToken)
                    .subscribe(this::onPlaceSelected, this::showError);
        } else {
            Logger.errorTagged(getClass(), "clicked item is null");
        }
    }

    private static Boolean hasLocation(UserLocation location) {
        return location != null;
    }

    /**
     * Asynchronous results can arrive after the view is gone; in that case the camera is left
     * alone.
     */
    private void moveCameraTo(UserLocation location) {
        if (getView() == null) {
            return;
        }
        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Clears currentLocation with the marker so submitLocation reports that no location is chosen;
     * does nothing while showAddress is writing text.
     */
    private void removeMarker() {
        Logger.debugWithTag(TAG, "removeMarker");
        if (marker != null && !updatingText) {
            this.currentLocation = null;
            marker.remove();
            marker = null;
            Logger.debugWithTag(TAG, "removeMarker removed");
        }
    }

    private void enableMyLocation(GoogleMap googleMap) {
        // Check if we were successful in obtaining the map.
        if (googleMap != null) {
            // Either fine or coarse permission is enough; without one the my-location layer stays
            // off.
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Access to the location has been granted to the app.
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
    }

    private void onSubmitClicked(View v) {
        submitLocation();
    }

    /**
     * Also reveals the check button. With no marker and no map it returns before creating one,
     * leaving currentLocation unchanged; otherwise currentLocation is rebuilt from the marker, and
     * a null description, as from a map tap, makes submitLocation wait for geocoding.
     */
    private void placeMarker(LatLng latLng, String description) {
        if (checkButton.getVisibility() != View.VISIBLE)
            checkButton.setVisibility(View.VISIBLE);
        if (marker != null) {
            marker.setPosition(latLng);
        } else {
            final com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng);
            if(map == null)
                return;
            marker = map.addMarker(markerOptions);
        }

        this.currentLocation = new UserLocation(marker.getPosition().latitude, marker.getPosition().longitude);
        this.currentLocation.addressDescription = description;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field so showAddress can detach and reattach it.
        addressAdapter = new PlaceAutocompleteAdapter(getContext(), PlacesAutocompleteHelper.createPlacesClient());
        addressInput.setAdapter(addressAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending location and store callbacks from reaching a fragment whose view is gone.
        disposables2.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        addressInput.removeTextChangedListener(textWatcher);
        onSearchSubmitted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked and only the first result counts; on a grant, location
        // updates start and the my-location layer is enabled, which enableMyLocation skips while
        // the map is null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent().getGeoUtils().requestLocationUpdates(getActivity(), false, true);
            enableMyLocation(this.map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addressInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.address.map");

        disposables2 = new rx.subscriptions.CompositeSubscription();
        // A missing or empty extra leaves defaultLocation null; malformed JSON is logged and sends
        // the user to the main screen, also leaving it null.
        final String defaultLocationArg = getActivity().getIntent().getStringExtra("extra_default_location");

        if (!TextUtils.isEmpty(defaultLocationArg)) {
            try {
                this.defaultLocation = JsonUtils.getGson().fromJson(defaultLocationArg, UserLocation.class);
            } catch (JsonSyntaxException ex) {
                Logger.debug(defaultLocationArg);
                Logger.logException(ex);
                Navigation.startMain(getContext());
            }
        }

        getActivity().setTitle(R.string.choose_location);

        // Inflated without a parent and added to the activity toolbar; placeMarker makes it
        // visible if it is not already.
        checkButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((BaseActivity) getActivity()).addToolbarButton(checkButton);
        checkButton.setOnClickListener(this::onSubmitClicked);
        checkButton.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_checkmark_new, R.color.icon_color_primary));
        mapFragment = new SupportMapFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.map_container, mapFragment, null)
                .commitAllowingStateLoss();

        mapFragment.getMapAsync(this);

        if (defaultLocation != null && defaultLocation.addressDescription != null) {
            addressInput.setText(defaultLocation.addressDescription);
        }

        // Created here but attached only in onResume, so the prefill above does not reach it.
        textWatcher = new AddressTextWatcher();

        addressInput.setOnItemClickListener((view1, view2, position, id) -> {
            onSuggestionClicked(view1, view2, position, id);
        });
        addressInput.setOnEditorActionListener(this::onEditorAction);

        placesClient = Application.getAppComponent().getGeoUtils();
    }

    private void onSuggestionClicked(AdapterView adapterView, View view, int position, long id) {
        selectPrediction(position);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // With Done pressed and suggestions open, the first one is committed and the key consumed;
        // otherwise false lets the default editor action run.
        if (actionId == EditorInfo.IME_ACTION_DONE)
            if (addressInput.isPopupShowing()) {
                addressInput.setListSelection(0);
                // With the popup showing, onCommitCompletion performs a click on position 0, which
                // reaches selectPrediction through the item click listener.
                addressInput.onCommitCompletion(new CompletionInfo(0, 0, null));
                onSearchSubmitted();
                return true;
            }
        return false;
    }

    private void onMapCenterChanged(LatLng newCenter) {
        addressInput.setHint(R.string.geocoder_loading_hint);
        // The text is cleared while the watcher is still attached, so unless geocoding had failed
        // the old marker is removed and placeMarker then adds a new one; the watcher stays off
        // during the lookup.
        addressInput.setText("");
        addressInput.removeTextChangedListener(textWatcher);

        placeMarker(newCenter, null);
        if (geocodingSubscription != null) {
            geocodingSubscription.unsubscribe();
        }
        // The lookup runs on the computation scheduler and its result is handled on the main
        // thread, where the views can be touched.
        geocodingSubscription = ReverseGeocoder.getAddress(marker.getPosition().latitude, marker.getPosition().longitude)
                .subscribeOn(Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showAddress, this::onGeocodingFailed);
    }

    private void showAddress(Address2 address) {
        // Detaching the adapter keeps the written address from opening the suggestion list;
        // setting addressDescription is what lets submitLocation proceed.
        addressInput.setAdapter(null);
        addressInput.setHint(R.string.address_label);
        updatingText = true;
        addressInput.setText(address.fullAddress);
        currentLocation.addressDescription = address.fullAddress;
        updatingText = false;
        addressInput.setAdapter(addressAdapter);
        addressInput.addTextChangedListener(textWatcher);
        geocodingFailed = false;
    }

    private void onGeocodingFailed(Throwable error) {
        geocodingFailed = true;
        addressInput.setHint(R.string.geocoder_error_hint);
        // The watcher is still detached here, so this clear does not remove the marker, whose
        // description stays null.
        addressInput.setText("");
        addressInput.addTextChangedListener(textWatcher);
    }

    /**
     * Only afterTextChanged acts: any edit while geocoding has not failed removes the marker and
     * currentLocation.
     */
    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!geocodingFailed) {
                removeMarker();
            }
        }
    }

    /**
     * The marker is checked before the address; e.g. a tapped point still being geocoded has a
     * marker but a null description, so the second toast shows. A passing location is added to
     * history and returned as JSON under extra_chosen_location before the activity finishes.
     */
    void submitLocation() {
        if (marker == null) {
            ToastUtils.showShortMessage(this, R.string.please_chose_location);
            return;
        }
        if (currentLocation == null || currentLocation.addressDescription == null) {
            ToastUtils.showShortMessage(this, R.string.please_wait_until_the_address_is_determined);
            return;
        }

        Application.getAppComponent().getLocationHistory().addLocation(currentLocation);
        final Intent intent = new Intent();
        intent.putExtra("extra_chosen_location", JsonUtils.getGson().toJson(currentLocation));
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }
}
