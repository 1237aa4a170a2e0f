/*
 * Lets the user pick a delivery address on a map or through place autocomplete, then hands the
 * chosen address to the hosting AddAddressActivity. The shared state is currentAddress. Map taps
 * set it through reverse geocoding, picked suggestions set it through place details, and saved
 * state restores it. Any typed edit clears it, and updateConfirmButton reads it to decide whether
 * the bottom button can submit. onCreate reads the starting address and delivery zones from the
 * activity. onViewCreated shows a loader and attaches a map fragment, and setupMap does the
 * one-time map work once onMapReady delivers the map. Delivery zone polygons both decorate the map
 * and limit which addresses may be confirmed.
 */
package com.mirotra.customer.core.profile.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import analytics.Analytics;

import rx.functions.Action0;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PlacesAutocompleteHelper;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.views.ClearableAutoCompleteTextView;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.adapters.PlaceAutocompleteAdapter;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import com.yumasoft.ypos.tashkent.customer.R;

import geo.ReverseGeocoder;
import geo.OnLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnMapReadyCallback itself, so the map created in onViewCreated calls back into
 * onMapReady on this instance.
 */
public class AddAddressFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Zoom used by moveMapTo when centering on a single point; zone bounds use padding instead of
     * a fixed zoom.
     */
    public static final int DEFAULT_ZOOM = 13;
    private static final String TAG = "AddAddressFragment";
    /**
     * Assigned in onViewReady; later lifecycle methods and the watcher use it without null checks,
     * so onViewReady must have run before them.
     */
    private ClearableAutoCompleteTextView autoCompleteText;

    private GoogleMap map;
    /**
     * Created in onActivityCreated and limited to the country from settings; its session token is
     * renewed on each selection.
     */
    private PlaceAutocompleteAdapter predictionAdapter;
    /**
     * Attached only between onResume and onPause, and detached around each programmatic setText,
     * so that only the user's own typing clears the chosen address.
     */
    private TextWatcher textWatcher;
    /**
     * The address being edited; null means nothing is chosen, which keeps the confirm button
     * disabled.
     */
    private Address2 currentAddress;
    /**
     * Address given by the host activity; when non-null, submitAddress keeps its id so the edit
     * updates that address.
     */
    private Address2 initialAddress;
    /**
     * Set once and never reset, so at most one delayed loader hide is posted per fragment
     * instance.
     */
    private boolean refreshScheduled;
    /**
     * Guards setupMap so polygons and listeners are added once per GoogleMap; onMapReady resets it
     * when a different map arrives.
     */
    private boolean mapReady;
    /**
     * Null or empty means no zone limit in updateConfirmButton.
     */
    private List<DeliveryZone> deliveryZones;
    /**
     * Localized country name, loaded asynchronously; stays null until loaded or when no country
     * matches countryCode.
     */
    private String addressText;
    private String countryCode;
    private Button nextButton;
    private final AppComponent dependencies = Application.getAppComponent();
    /**
     * Shown as soon as the view exists and hidden by setupMap, the first camera move, or the
     * live-location branch.
     */
    private ViewStateController loadingHelper;
    /**
     * Single marker reused for every chosen point; clearMarker removes it from the map and nulls
     * it.
     */
    private Marker marker;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * The layout resource goes into the arguments under the key layoutIdArg instead of being
     * inflated here.
     */
    public static Fragment newInstance() {
        Fragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        autoCompleteText = (ClearableAutoCompleteTextView) findView(R.id.profile_fullAddress);
        nextButton = (Button) findView(R.id.profile_bottomButton);
        nextButton.setOnClickListener(this::onConfirmClicked);
    }

    /**
     * A new GoogleMap instance means the old marker belongs to the previous map, so the reference
     * is dropped and setup runs again; the same instance only makes setupMap hide the loader.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        if (this.map != map) {
            mapReady = false;
            marker = null;
        }
        this.map = map;
        setupMap();
    }

    /**
     * Country name lookup runs only when the host supplied delivery parameters with a country
     * code. Parsing happens on the io scheduler, and the result is stored on the main thread.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Context context = requireContext();
        predictionAdapter = new PlaceAutocompleteAdapter(context, PlacesAutocompleteHelper.createPlacesClient());
        predictionAdapter.country = dependencies.getSettings().getCountry();
        autoCompleteText.setAdapter(predictionAdapter);

        if (countryCode != null) {
            StringRes.getCountriesAsync(context)
                    .map(this::findLocalizedName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAddressText, AddAddressFragment::rethrowError);
        }
    }

    /**
     * Matches countryCode against each entry and prefers the translation for the default locale's
     * three-letter language code. For example, with locale language "eng", translations.get("eng")
     * is used when non-empty, otherwise name.name. Returns null when no code matches.
     */
    private String findLocalizedName(List<Country> localizedNames) {
        final String localeCode = Locale.getDefault().getISO3Language();
        for (Country name : localizedNames) {
            if (countryCode.equals(name.code)) {
                final String defName = name.translations.get(localeCode);
                return TextUtils.isEmpty(defName) ? name.name : defName;
            }
        }
        return null;
    }

    private void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    /**
     * Logs, then wraps and rethrows, so a failed country lookup surfaces as an error instead of
     * being silently dropped.
     */
    private static void rethrowError(Throwable throwable) {
        Logger.logException(throwable);
        throw new RuntimeException(throwable);
    }

    /**
     * Both values come from the host, so the fragment only works inside AddAddressActivity. Saved
     * state, when present, replaces the starting address, even with a null value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialAddress = getAddressActivity().getAddress();
        DeliveryZonesInfo deliveryZonesInfo = getAddressActivity().getAddressParams();
        if (deliveryZonesInfo != null) {
            deliveryZones = deliveryZonesInfo.deliveryZones;
            countryCode = deliveryZonesInfo.countryCode;
        }
        currentAddress = initialAddress;
        if (savedInstanceState != null) {
            // Holds whatever was chosen at save time, which may be null even when initialAddress
            // is not.
            currentAddress = savedInstanceState.getParcelable("SAVED_STATE_ADDRESS");
            Logger.verboseWithTag(TAG, "addressModel in saved state is " + currentAddress);
        }
        textWatcher = new AddressTextWatcher();
    }

    /**
     * The watcher comes off before onSearchSubmitted, so text changes made while paused do not
     * clear currentAddress.
     */
    @Override
    public void onPause() {
        super.onPause();
        autoCompleteText.removeTextChangedListener(textWatcher);
        onSearchSubmitted();
    }

    /**
     * Only the first result is checked. On grant, location updates restart and the my-location
     * layer is turned on; a null map is skipped inside enableMyLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dependencies.getLocationService().restartLocationUpdates(getActivity(), false, true);
            enableMyLocation(map);
        }
    }

    /**
     * Paired with onPause; text restored before this point does not reach the watcher.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoCompleteText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.verboseWithTag(TAG, "onSaveInstanceState addressModel is " + currentAddress);
        outState.putParcelable("SAVED_STATE_ADDRESS", currentAddress);
    }

    /**
     * Order matters here. The loader is shown first. Text is set while the watcher is still
     * detached, since it is attached in onResume, so the restored address survives. The map
     * fragment is then attached, and its callback arrives later through onMapReady.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result callback only re-runs enableMyLocation, which checks the permissions itself;
        // errors are just logged.
        Application.getInstance().getStorage()
                .make(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::onLocationPermission, Logger::logException);

        Analytics.trackScreen("mirotra.customer.common.address.map");
        loadingHelper = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.addressFields))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();
        loadingHelper.showLoading();

        updateConfirmButton();
        // Stops the framework from restoring its own saved text over the address taken from
        // currentAddress.
        autoCompleteText.setSaveEnabled(false);
        // Passing false sets the text without filtering, so no suggestion dropdown pops up for the
        // restored address.
        autoCompleteText.setText(currentAddress != null ? currentAddress.fullAddress : null, false);
        autoCompleteText.setOnItemClickListener((parent, v, position, id) -> onSuggestionClicked(parent, v, position, id));
        autoCompleteText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        onSearchSubmitted();
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapContainer, mapFragment, /*tag=*/null)
                .commit();
        mapFragment.getMapAsync(this);
        // On first creation map is still null and this returns early. After the view is recreated,
        // the previously held map may already be set up, so only the loader is hidden.
        setupMap();
    }

    /**
     * The cast throws if the fragment is hosted by any other activity.
     */
    private AddAddressActivity getAddressActivity() {
        return (AddAddressActivity) getActivity();
    }

    /**
     * Either fine or coarse permission is enough. setMyLocationEnabled needs one of them, which is
     * why the check comes first.
     */
    private void enableMyLocation(GoogleMap map) {
        if (map == null) return;
        final Context context = requireContext();
        final boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasFineLocationPermission || hasCoarseLocationPermission) {
            // Access to the location has been granted to the app.
            map.setMyLocationEnabled(true);
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Picks the first camera target in this order: the current address with its marker, the last
     * known user location, the bounds of all zone polygons, or else a live location subscription.
     */
    private void setupMap() {
        if (map == null) {
            Logger.debugWithTag(TAG, "skip setupMap: map is null");
            return;
        }
        // The mapReady flag makes setupMap run its body only once per map. Later calls just hide the
        // loader, so polygons and listeners are not added twice.
        if (mapReady) {
            loadingHelper.hideLoading();
            Logger.debugWithTag(TAG, "skip setupMap due map already setup");
            return;
        }
        mapReady = true;
        clearMarker();

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        enableMyLocation(map);

        // The first camera move schedules the loader to hide, so the map is visible by the time it
        // settles.
        map.setOnCameraMoveStartedListener(this::scheduleLoaderHide);
        // Collects every vertex of every polygon, so zoomToPoints can fit all delivery zones on
        // screen.
        final List<LatLng> cameraBounds = new ArrayList<>();
        if (deliveryZones != null && !deliveryZones.isEmpty()) {
            for (int i = 0; i < deliveryZones.size(); i++) {
                DeliveryZone zone = deliveryZones.get(i);
                List<List<LatLng>> polygons = zone.getCastedPolygons();
                // Zones without polygons are skipped, so they add neither shapes nor bounds.
                if (polygons == null || polygons.isEmpty()) {
                    continue;
                }
                for (List<LatLng> poly : polygons) {
                    cameraBounds.addAll(poly);
                    PolygonOptions polyOption = new PolygonOptions();
                    polyOption.addAll(poly);
                    // Fill and stroke share the zone color, so each zone draws as one solid shape.
                    polyOption.fillColor(zone.getColor2());
                    polyOption.strokeColor(zone.getColor2());
                    map.addPolygon(polyOption);
                }
            }
        }

        map.setOnMapClickListener(this::reverseGeocode);
        // Returning null from getInfoWindow keeps the default frame and fills it from
        // getInfoContents. A label appears only when the marker lies inside a named zone that is
        // not the world zone; otherwise null leaves the default contents.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker mapMarker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker mapMarker) {
                DeliveryZone zone = DeliveryZone.findZoneContaining(mapMarker.getPosition(), deliveryZones);
                String zoneLabel = zone != null && !zone.isWorldZone()
                        ? zone.name
                        : null;

                if (!TextUtils.isEmpty(zoneLabel)) {
                    TextView contentView = new TextView(getContext());
                    contentView.setTextColor(getResources().getColor(R.color.text_black));
                    contentView.setText(zoneLabel);
                    return contentView;
                }

                return null;
            }
        });

        final UserLocation userLocation = dependencies.getLocationService().getLastLocation();

        if (currentAddress != null) {
            final LatLng location = currentAddress.toLatLng();
            updateMarker(location);
            moveMapTo(location);
            updateConfirmButton();
        } else if (userLocation != null) {
            moveToLocation(userLocation);
            updateConfirmButton();
        } else if (!cameraBounds.isEmpty()) {
            zoomToPoints(cameraBounds);
            // Same check as the first branch of this chain.
            if (currentAddress != null) {
                updateMarker(currentAddress.toLatLng());
            }
            updateConfirmButton();
        } else {
            // No target is known yet, so the loader hides at once and each location update moves
            // the camera through requestLocation.
            final OnLocationListener locationListener = this::requestLocation;
            loadingHelper.hideLoading();
            track(dependencies.getLocationService().observeLocation(getActivity(), locationListener).subscribe());
        }
    }

    /**
     * The camera moves only after the current store emits; on error it is logged and the camera
     * stays put.
     */
    private void requestLocation(Location location) {
        Application.getAppComponent().getStoreRepository()
                .getCurrentStore()
                .subscribe(details -> onLocationReceived(location, details), Logger::logException);
    }

    private void onLocationReceived(Location location, StoreDetails2 storeDetails) {
        UserLocation userLocation = new UserLocation(location);
        moveToLocation(userLocation);
    }

    /**
     * The watcher is removed before clearing the text, so the clear does not fire it.
     * currentAddress is nulled so the button stays disabled while the lookup runs, and the marker
     * jumps to the tap at once. Success goes to applyAddress; errors are only logged.
     */
    private void reverseGeocode(LatLng location) {
        autoCompleteText.removeTextChangedListener(textWatcher);
        autoCompleteText.setHint(R.string.geocoder_loading_hint);
        autoCompleteText.setText("");
        currentAddress = null;
        updateMarker(location);
        updateConfirmButton();
        ReverseGeocoder.getAddress(location.latitude, location.longitude)
                .subscribe(this::applyAddress, AddAddressFragment::logGeocodeError);
    }

    /**
     * An address without a house number gets the localized country name, which may still be null,
     * and a warning hint. The watcher is detached around setText so the new text does not
     * immediately clear currentAddress.
     */
    private void applyAddress(Address2 address) {
        currentAddress = address;
        if (address.hasNoHouseNumber()) {
            currentAddress.countryName = addressText;
            autoCompleteText.setHint(R.string.address_label_selectedBadAddress);
        } else {
            autoCompleteText.setHint(R.string.address_label);
        }
        autoCompleteText.removeTextChangedListener(textWatcher);
        autoCompleteText.setText(address.fullAddress, false);
        autoCompleteText.addTextChangedListener(textWatcher);
        updateConfirmButton();
    }

    /**
     * Moves the existing marker when there is one, otherwise adds it; a null point leaves the
     * marker as it is.
     */
    private void updateMarker(LatLng location) {
        if (location == null) {
            return;
        }
        if (marker != null) {
            marker.setPosition(location);
        } else {
            MarkerOptions markerOptions = new MarkerOptions().position(location);
            marker = map.addMarker(markerOptions);
        }
    }

    private void onConfirmClicked(View view) {
        submitAddress();
    }

    /**
     * The granted flag is ignored because enableMyLocation re-checks both permissions.
     */
    private void onLocationPermission(Boolean isGranted) {
        enableMyLocation(map);
    }

    private static void logGeocodeError(Throwable throwable) {
        Logger.errorWithTag(TAG, "getNoErrorAddressModel returned error");
    }

    /**
     * With Done pressed while suggestions show, the first row is selected and committed as if
     * tapped, and the event is consumed. Otherwise false lets the default editor action run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && autoCompleteText.isPopupShowing()) {
            autoCompleteText.setListSelection(0);
            autoCompleteText.onCommitCompletion(new CompletionInfo(0, 0, null));
            onSearchSubmitted();
            return true;
        }
        return false;
    }

    private void onSuggestionClicked(AdapterView parent, View viewClicked, int position, long id) {
        onPredictionSelected(position);
    }

    /**
     * The session token is renewed after each selection, so the next typed query starts a new
     * autocomplete session. The details fetch uses the returned token.
     */
    private void onPredictionSelected(int position) {
        // Get the selected suggestion
        autoCompleteText.setSelection(predictionAdapter.getPrimaryTextLength());
        AutocompletePrediction pred = predictionAdapter.getItem(position);
        AutocompleteSessionToken sessionToken = predictionAdapter.refreshSessionToken();

        if (pred != null) {
            PlacesAutocompleteHelper.fetchPlaceDetails(pred.getPlaceId(), sessionToken)
                    .subscribe(this::onAddressSelected, this::onPredictionError);
        } else {
            Logger.errorWithTag(TAG, "clicked item is null");
        }
    }

    /**
     * The reply is asynchronous and may arrive after the view is gone, hence the hasView check.
     */
    private void onAddressSelected(Address2 address) {
        if (!hasView()) return;
        currentAddress = address;
        updateMarker(currentAddress.toLatLng());
        moveMapTo(currentAddress.toLatLng());
        updateConfirmButton();
    }

    private void onPredictionError(Throwable error) {
        if (!hasView()) return;
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        Logger.errorWithTag(TAG, error.getLocalizedMessage());
    }


    /**
     * Needs coordinates, not just text. When editing, a new Address2 pairs the initial address id
     * with the current data; otherwise currentAddress is handed over as is.
     */
    private void submitAddress() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        if (currentAddress == null || !currentAddress.hasCoordinates()) {
            ToastUtils.show(getContext(), getString(R.string.didnt_provide_address));
            return;
        }

        final Address2 addressModel = (initialAddress == null)
                ? currentAddress // create new addressModel
                : new Address2(initialAddress.getId(), currentAddress);

        getAddressActivity().showAddressFragment(addressModel);
    }

    private void moveToLocation(UserLocation location) {
        if (getView() == null) {
            return;
        }
        moveMapTo(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Three outcomes. With no coordinates, the button reads select building and is disabled.
     * Inside a zone, or with no zones, it is enabled and reads proceed, or the bad-address label
     * when the house number is missing. Outside every zone it shows the zone error and is
     * disabled. The activity's submit action is set to null whenever the button is disabled.
     */
    private void updateConfirmButton() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        int buttonText;
        boolean enabled = false;
        if (currentAddress == null || !currentAddress.hasCoordinates()) {
            buttonText = R.string.address_title_selectBuilding;
        } else if (deliveryZones == null || deliveryZones.isEmpty() || DeliveryZone.findZoneContaining(currentAddress.toLatLng(), deliveryZones) != null) {
            buttonText = !currentAddress.hasNoHouseNumber() ? R.string.proceed : R.string.address_label_proceedBadAddress;
            enabled = true;
        } else {
            buttonText = R.string.delivery_zone_error;
        }
        Action0 confirmAction = enabled ? this::submitAddress : null;
        getAddressActivity().setSubmitAction(confirmAction);
        nextButton.setText(buttonText);
        nextButton.setEnabled(enabled);
    }


    private void clearMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }


    // Hides the loader shortly after the camera starts moving for the first time.
    private void scheduleLoaderHide(int reason) {
        // Later camera moves post nothing, because the flag stays set; the 100 ms delay lets the
        // camera begin moving first.
        if (!refreshScheduled) {
            refreshScheduled = true;
            Application.mainHandler.postDelayed(this::hideLoader, 100);
        }
    }

    /**
     * The delayed call can run after the view is destroyed, so it checks first.
     */
    private void hideLoader() {
        if (!hasView()) return;
        loadingHelper.hideLoading();
    }

    /**
     * The camera waits for the map-loaded callback; since that is a single setter, a later
     * moveMapTo before loading replaces this zoom.
     */
    private void zoomToPoints(List<LatLng> cameraBounds) {
        if (cameraBounds != null && !cameraBounds.isEmpty()) {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng pt : cameraBounds) builder.include(pt);
            final LatLngBounds bounds = builder.build();
            map.setOnMapLoadedCallback(() -> zoomToBounds(bounds));
        }
    }

    private void zoomToBounds(LatLngBounds bounds) {
        // Padding of 70 pixels keeps polygon edges off the screen border.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 70 /* padding */);
        map.animateCamera(update);
    }

    /**
     * A null center is ignored; otherwise the camera centers at DEFAULT_ZOOM once the map has
     * loaded.
     */
    private void moveMapTo(LatLng center) {
        if (center == null) return;
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, DEFAULT_ZOOM);
        map.setOnMapLoadedCallback(() -> moveCamera(update));
    }

    /**
     * Camera errors are logged instead of crashing the screen.
     */
    private void moveCamera(CameraUpdate update) {
        try {
            map.moveCamera(update);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Any user edit means the text no longer matches the chosen coordinates, so the address is
     * dropped, the marker removed and the button reset.
     */
    private class AddressTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            currentAddress = null;
            clearMarker();
            updateConfirmButton();
        }
    }
}
