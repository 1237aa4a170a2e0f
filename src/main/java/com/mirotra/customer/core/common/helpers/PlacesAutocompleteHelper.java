/*
 * Wires an autocomplete text field to the Places SDK and turns a picked prediction into an
 * Address2. The constructor attaches an adapter that queries predictions limited to the region's
 * country code. A tap on a row reaches onSuggestionClicked, which fetches the place's address,
 * coordinates and address components through a Task adapted into an RxJava Single. The response is
 * mapped with buildAddress, and the address, or an error dialog, is handed to the PlacesView host,
 * which also keeps each subscription through its DisposableTracker side.
 */
package com.mirotra.customer.core.common.helpers;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.rx.DisposableTracker;
import com.mirotra.customer.core.common.views.ClearableAutoCompleteTextView;
import com.mirotra.customer.core.profile.adapters.PlaceAutocompleteAdapter;

import com.google.android.gms.tasks.Task;

import rx.Single;
import rx.SingleSubscriber;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import geocode.AddressType;

public class PlacesAutocompleteHelper {

    private static final String TAG = "GooglePlacesHelper";
    private final PlaceAutocompleteAdapter adapter;
    private final ClearableAutoCompleteTextView autoCompleteText;
    private final PlacesView view;
    /**
     * The last address resolved from a suggestion or set through displayPlace; may be null.
     */
    private Address2 selectedPlace;

    public PlacesAutocompleteHelper(PlacesView placesView, ClearableAutoCompleteTextView autoCompleteText) {
        view = placesView;
        this.autoCompleteText = autoCompleteText;
        // Saving is off so the field does not restore old text when recreated; setText with false
        // clears it without running a filter that could open the popup.
        autoCompleteText.setSaveEnabled(false);
        autoCompleteText.setText(null, false);
        autoCompleteText.setOnItemClickListener(this::onItemClick);
        autoCompleteText.setOnEditorActionListener((textView, actionId, event) ->
                PlacesAutocompleteHelper.onEditorAction(autoCompleteText, placesView, textView, actionId, event)
        );
        // Creating the client here also initializes Places with the configured key before the
        // adapter issues its first query.
        adapter = new PlaceAutocompleteAdapter(placesView.getActivity2(), createPlacesClient());
        adapter.country = Application.getAppComponent().getRegionSettings().getCode();
        autoCompleteText.setAdapter(adapter);
    }

    /**
     * Wraps the Places fetchPlace task as a Single that maps the response to its Place and logs it.
     * A new client is created for every call.
     */
    public static Single<Place> fetchPlace2(String id, List<Place.Field> placeFields, AutocompleteSessionToken token) {
        FetchPlaceRequest request = FetchPlaceRequest.builder(id, placeFields)
                .setSessionToken(token)
                .build();
        PlacesClient placesClient = createPlacesClient();

        // fromTask returns a raw Single, so it is cast here; the success value is a
        // FetchPlaceResponse because that is what the fetchPlace task yields.
        return ((Single<?>) fromTask(placesClient.fetchPlace(request)))
                .map(given -> ((FetchPlaceResponse) given).getPlace())
                .doOnSuccess(given -> logPlace(given));
    }

    public static Single<Address2> fetchPlaceDetails(String id, AutocompleteSessionToken token) {
        // Only the three fields buildAddress reads are requested; any field the response lacks
        // leaves the matching Address2 fields at their defaults.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ADDRESS,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS_COMPONENTS);

        Single<Place> placeResult = PlacesAutocompleteHelper.fetchPlace2(id, placeFields, token);

        return placeResult.map(given -> buildAddress(given));
    }

    /**
     * Returns the name of the first component whose types include type.value, so list order
     * settles ties; the result is null when the list or the type is null or nothing matches.
     */
    private static String findAddressComponent(List<AddressComponent> addressComponents, AddressType type) {
        if (addressComponents == null || type == null) {
            return null;
        }

        for (AddressComponent aComponent : addressComponents) {
            List<String> types = aComponent.getTypes();
            if (types.contains(type.value)) {
                return aComponent.getName();
            }
        }

        return null;
    }

    /**
     * Places.initialize runs with the configured API key on every call before a new client is
     * made, so each helper and each fetch gets its own client.
     */
    public static PlacesClient createPlacesClient() {
        Application application = Application.getInstance();
        Places.initialize(application, Application.getAppComponent().getConfig().getPlacesApiKey());
        return Places.createClient(application);
    }

    private static void logPlace(Place given) {
        Logger.infoWithTag(TAG, "fetched place " + given);
    }

    private static Address2 buildAddress(Place psl) {
        // Each built address gets a fresh random UUID, so fetching the same place twice yields two
        // distinct ids.
        Address2 address = new Address2(UUID.randomUUID().toString());
        address.fullAddress = psl.getAddress();

        AddressComponents addressComponents = psl.getAddressComponents();
        // Without address components, country, area, locality, postal code, street and house
        // number all stay unset.
        if (addressComponents != null) {
            List<AddressComponent> component = addressComponents.asList();
            address.countryName = findAddressComponent(component, AddressType.COUNTRY);
            address.adminArea = findAddressComponent(component, AddressType.ADMINISTRATIVE_AREA_1);
            address.locality = findAddressComponent(component, AddressType.LOCALITY);
            address.postalCode = findAddressComponent(component, AddressType.POSTAL_CODE);
            address.street = findAddressComponent(component, AddressType.ROUTE);
            address.houseNumber = findAddressComponent(component, AddressType.STREET_NUMBER);
        }

        LatLng latLng = psl.getLatLng();
        if (latLng != null) {
            address.latitude = latLng.latitude;
            address.longitude = latLng.longitude;
        }

        return address;
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        onSuggestionClicked(i);
    }

    private static boolean onEditorAction(ClearableAutoCompleteTextView autoCompleteText, PlacesView placesView, TextView textView, int actionId, KeyEvent keyEvent) {
        // Done is handled only while suggestions are showing: the first row is selected and
        // committed, then the host is told the search was submitted, and true consumes the action.
        // Otherwise false lets the default editor handling run.
        if (actionId == EditorInfo.IME_ACTION_DONE && autoCompleteText.isPopupShowing()) {
            autoCompleteText.setListSelection(0);
            autoCompleteText.onCommitCompletion(new CompletionInfo(0, 0, null));
            placesView.onSearchSubmitted();
            return true;
        }
        return false;
    }

    private void onPlaceSelected(Address2 address) {
        selectedPlace = address;
        view.onPlaceResolved(address);
    }

    private void onError(Throwable throwable) {
        view.getActivity2().showDialog(ErrorMapper.showErrorDialog(throwable, view.getActivity2()));
        Logger.errorWithTag(TAG, throwable.getLocalizedMessage());
    }

    /**
     * Connects the task's two listeners to the emitter, so the task's result and failure reach the
     * Single subscriber.
     */
    private static void bindTask(Task task, SingleSubscriber emitter) {
        task.addOnSuccessListener(emitter::onSuccess);
        task.addOnFailureListener(emitter::onError);
    }

    private void onSuggestionClicked(int i) {
        // Puts the cursor after the prediction's primary text.
        autoCompleteText.setSelection(adapter.getPrimaryTextLength());
        AutocompletePrediction item = adapter.getItem(i);
        // A session token is taken from the adapter and passed to this fetch.
        AutocompleteSessionToken token = adapter.refreshSessionToken();

        if (item != null) {
            String placeId = item.getPlaceId();
            // The subscription goes to the host's tracker; success and failure are routed to
            // onPlaceSelected and onError.
            view.track(fetchPlaceDetails(placeId, token)
                    .subscribe(
                            given -> onPlaceSelected(given),
                            given -> onError(given)
                    ));
        } else {
            Logger.errorWithTag(TAG, "clicked item is null");
        }
    }

    /**
     * Listeners are attached when a subscriber arrives; a Task also calls a listener added after
     * it has finished, so a late subscriber still gets the outcome.
     */
    private static <TResult> Single fromTask(Task task) {
        return Single.create(given -> bindTask(task, (SingleSubscriber) given));
    }

    public void displayPlace(Address2 address) {
        selectedPlace = address;
        // selectedPlace is replaced even with null; the text changes only when there is a full
        // address to show.
        if (address != null && address.fullAddress != null) {
            autoCompleteText.setText(address.fullAddress);
        }
    }

    /**
     * Implemented by the screen that hosts the field, which receives resolved addresses and submit
     * events and supplies the activity used for error dialogs.
     */
    public interface PlacesView extends DisposableTracker {
        void onPlaceResolved(Address2 address);

        void onSearchSubmitted();

        BaseActivity getActivity2();
    }
}
