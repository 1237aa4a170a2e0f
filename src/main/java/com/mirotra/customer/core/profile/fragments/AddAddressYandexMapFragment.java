/*
 * Lets the user pick a delivery address on a Yandex map, either by tapping a map object or by
 * typing and choosing a geo suggestion. Typed text goes to the suggest session and comes back in
 * onResponse. A chosen suggestion or tapped object is sent to the search manager, and
 * onSearchResponse turns the first result into addressModel. updateProceedButton then checks
 * addressModel against the delivery zones and sets both the button and the host
 * AddAddressActivity's submit action. That activity also supplies the starting address and zones
 * and receives the result.
 */
package com.mirotra.customer.core.profile.fragments;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.LinearRing;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.mapkit.layers.GeoObjectTapEvent;
import com.yandex.mapkit.layers.GeoObjectTapListener;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.GeoObjectSelectionMetadata;
import com.yandex.mapkit.map.InputListener;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PolygonMapObject;
import com.yandex.mapkit.map.VisibleRegionUtils;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.search.Address;
import com.yandex.mapkit.search.Response;
import com.yandex.mapkit.search.SearchFactory;
import com.yandex.mapkit.search.SearchManager;
import com.yandex.mapkit.search.SearchManagerType;
import com.yandex.mapkit.search.SearchOptions;
import com.yandex.mapkit.search.Session;
import com.yandex.mapkit.search.SuggestItem;
import com.yandex.mapkit.search.SuggestOptions;
import com.yandex.mapkit.search.SuggestSession;
import com.yandex.mapkit.search.SuggestType;
import com.yandex.mapkit.search.ToponymObjectMetadata;
import com.yandex.runtime.network.NetworkError;
import com.yandex.runtime.network.RemoteError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.MapKitInitializer;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.views.ClearableAutoCompleteTextView;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.functions.Action0;
import geo.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAddressYandexMapFragment extends BaseFragment implements SuggestSession. SuggestListener, Session.SearchListener, GeoObjectTapListener, InputListener {

    private static final String TAG = "AddAddressFragmentOnYandexMap";

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address_yandex_map);
        AddAddressYandexMapFragment fragment = new AddAddressYandexMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MapView mapView;
    /**
     * Zones from the activity's params; null when the activity gives no params, in which case zone
     * checks and drawing are skipped.
     */
    private List<DeliveryZone> deliveryZones;
    private ClearableAutoCompleteTextView addressInput;
    private Button confirmButton;
    /**
     * Backing list of the suggestion adapter, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<String> suggestions;
    private ListView suggestList;
    private ArrayAdapter suggestAdapter;
    /**
     * Area for suggest requests, fixed once in onViewCreated as a box 0.2 degrees around the
     * starting center.
     */
    private BoundingBox viewBounds;
    private SuggestSession suggestSession;
    private SearchManager searchManager;
    private Session searchSession;
    /**
     * Address currently picked on screen; null after a tap on empty map and rebuilt by each
     * successful search response.
     */
    private Address2 addressModel;
    /**
     * Address handed in by the activity, kept apart from addressModel so that proceed can reuse
     * its id.
     */
    private Address2 originalAddress;
    private UserLocation userLocation;


    /**
     * Picks the message by error subtype and falls back to the unknown-error text for any other
     * error.
     */
    private void showSearchError(com.yandex.runtime.Error error) {
        String errorMessage = getString(R.string.unknown_error_message);
        if (error instanceof RemoteError) {
            errorMessage = getString(R.string.remote_error_message);
        } else if (error instanceof NetworkError) {
            errorMessage = getString(R.string.network_error_message);
        }
        ToastUtils.showLongText(getContext(), errorMessage);
    }

    /**
     * Checks run in order and the first match wins. For example, an address with coordinates that
     * lie outside every zone shows the delivery-zone error with the button disabled. The zone test
     * is skipped when the zone list is null or empty. Only two outcomes enable the button: a
     * missing house number, and a complete address.
     */
    private void updateProceedButton() {
        if (getView() == null || getActivity() == null) {
            return;
        }

        int nextButtonText;
        boolean nextButtonEnabled = false;

        if (addressModel == null || !addressModel.hasCoordinates()) {
            nextButtonText = R.string.address_title_selectBuilding;
        } else if (deliveryZones != null && !deliveryZones.isEmpty() && DeliveryZone.findZoneContaining(addressModel.toLatLng(),deliveryZones) == null) {
            nextButtonText = R.string.delivery_zone_error;
        } else if (addressModel.hasNoHouseNumber()) {
            nextButtonEnabled = true;
            nextButtonText = R.string.address_label_proceedBadAddress;
        } else if (addressModel.hasNoFullAddress()) {
            nextButtonText = R.string.address_label_proceedBadAddress;
        } else {
            nextButtonEnabled = true;
            nextButtonText = R.string.proceed;
        }


        // The activity's submit action mirrors the button: it is set only when proceeding is
        // allowed and removed otherwise.
        getAddressActivity().setSubmitAction(nextButtonEnabled ? () -> proceed() : null);

        confirmButton.setText(nextButtonText);
        confirmButton.setEnabled(nextButtonEnabled);
    }

    private void drawDeliveryZones(List<DeliveryZone> deliveryZones) {
        MapObjectCollection mapObjects = mapView.getMap().getMapObjects();
        if (deliveryZones != null && !deliveryZones.isEmpty()) {
            List<PolygonMapObject> zoneMapObjects = new ArrayList<>();
            int polygonNumber = 0;
            // polygonNumber counts every polygon added across all zones. Because each addPolygon
            // result is appended to zoneMapObjects, that count is the index of the object just
            // added.
            for (DeliveryZone odz : deliveryZones) {
                List<List<LatLng>> zonePolygons = odz.getCastedPolygons();
                if (zonePolygons == null || zonePolygons.isEmpty()) {
                    continue;
                }

                for (List<LatLng> zonePolygon : zonePolygons) {
                    ArrayList<Point> zonePolygonPoints = new ArrayList<>();
                    for (LatLng p : zonePolygon) {
                        zonePolygonPoints.add(new Point(p.latitude, p.longitude));
                    }

                    // Polygons get no inner holes, and stroke and fill use the same zone color.
                    zoneMapObjects.add(mapObjects.addPolygon(new Polygon(new LinearRing(zonePolygonPoints), new ArrayList())));
                    zoneMapObjects.get(polygonNumber).setStrokeColor(odz.getColor2());
                    zoneMapObjects.get(polygonNumber).setFillColor(odz.getColor2());
                    polygonNumber += 1;
                }

            }
        }
    }


    /**
     * The search result arrives in onSearchResponse. setText fires the text watcher, so
     * clearSuggestions runs afterwards to empty and hide the list.
     */
    private void searchSuggestion(int index) {
        searchSession = searchManager.submit(suggestions.get(index), VisibleRegionUtils.toPolygon(mapView.getMap().getVisibleRegion()), new SearchOptions(), this);
        addressInput.setText(suggestions.get(index));
        clearSuggestions();
    }

    private AddAddressActivity getAddressActivity() {
        return (AddAddressActivity) getActivity();
    }

    /**
     * Plain mean of every vertex of every zone polygon, not an area centroid. For example,
     * vertices (0,0), (0,2) and (2,2) give (0.67, 1.33). Returns null for a null list or when no
     * zone has any points.
     */
    private Location computeZonesCenter(List<DeliveryZone> deliveryZones) {
        if (deliveryZones == null) {
            return null;
        }
        double sumLat = 0;
        double sumLng = 0;
        int count = 0;
        for (int i = 0; i < deliveryZones.size(); i++) {
            List<List<LatLng>> zone = deliveryZones.get(i).getCastedPolygons();
            if (zone != null && !zone.isEmpty()) {
                for (List<LatLng> polygon : zone) {
                    for (LatLng geoPoint : polygon) {
                        sumLat += geoPoint.latitude;
                        sumLng += geoPoint.longitude;
                        count++;
                    }
                }
            }
        }

        if (count == 0) return null;

        double lat = sumLat / count;
        double lng = sumLng / count;

        return GeoUtils.createLocation(lat, lng);
    }

    //  user events handlers
    //  ============================================================================================

    private void onProceedClick(View v) {
        proceed();
    }

    private void onSuggestClick(AdapterView parent, View v, int position, long id) {
        searchSuggestion(position);
    }

    //  helpers
    //  ============================================================================================

    private void moveCamera(Location location, boolean preciseLocation) {
        // A latitude or longitude of exactly 0 is read as "no position", so the 0,0 default from
        // onViewCreated moves nothing. The zoom is 17 for a precise point and 14 for a rough one.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            int zoomLevel = preciseLocation ? 17 : 14;
            mapView.getMap().move(new CameraPosition(new Point(location.getLatitude(), location.getLongitude()), zoomLevel, 0.0f, 0.0f), new Animation(Animation.Type.SMOOTH, 1.0f), null);
        }
    }


    //------------------------------------------------------------------------------------------

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MapKit is set up before the search factory is used below.
        MapKitInitializer.initialize(requireContext());

        searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED);
        suggestSession = searchManager.createSuggestSession();

        // The activity must already hold its address and params when the fragment is created.
        originalAddress = getAddressActivity().getAddress();
        DeliveryZonesInfo params = getAddressActivity().getAddressParams();
        if (params != null) {
            deliveryZones = params.deliveryZones;
        }
        addressModel = originalAddress;


        // A restored state replaces the activity's address, even with null if the user had cleared
        // the selection before the state was saved.
        if (savedInstanceState != null) {
            addressModel = savedInstanceState.getParcelable("SAVED_STATE_ADDRESS");
            Logger.verboseWithTag(TAG, "addressModel in saved state is " + addressModel);
        }

        userLocation = Application.getAppComponent().getLocationProvider().getUserLocation();
        suggestions = new ArrayList<>();
    }

    @Override
    public void onError(com.yandex.runtime.Error error) {
        showSearchError(error);
    }

    @Override
    public void onMapTap(Map map, Point point) {
        // Clearing the text fires the text watcher with an empty string. Only the button is
        // disabled here; the submit action set earlier by updateProceedButton is left as it was.
        suggestList.setVisibility(View.GONE);
        mapView.getMap().deselectGeoObject();
        addressInput.setText("");
        confirmButton.setEnabled(false);
        addressModel = null;
    }

    @Override
    public void onMapLongTap(Map map, Point point) {}

    @Override
    public boolean onObjectTap(GeoObjectTapEvent geoObjectTapEvent) {
        // Only objects carrying selection metadata are handled. These are highlighted and
        // reverse-geocoded from their first geometry point at zoom 18. Returning true marks the
        // tap as handled, and returning false leaves it unhandled.
        GeoObjectSelectionMetadata geoObjectSelectionMetadata = geoObjectTapEvent.getGeoObject().getMetadataContainer().getItem(GeoObjectSelectionMetadata.class);
        if (geoObjectSelectionMetadata != null) {
            mapView.getMap().selectGeoObject(geoObjectSelectionMetadata.getId(), geoObjectSelectionMetadata.getLayerId());
            if (geoObjectTapEvent.getGeoObject().getGeometry().get(0) != null && geoObjectTapEvent.getGeoObject().getGeometry().get(0).getPoint() != null) {
                searchSession = searchManager.submit((geoObjectTapEvent.getGeoObject().getGeometry().get(0)).getPoint(), 18, new SearchOptions(), this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission in the result is checked; once it is granted, location updates
        // are started through the app's location provider.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Application.getAppComponent().getLocationProvider().requestLocationUpdates(getActivity(), false, true);
        }
    }

    @Override
    public void onResponse(List<SuggestItem> list) {
        suggestions.clear();

        // At most five suggestions are shown, so a response with 8 items fills the list with its
        // first 5.
        for (int i = 0; i < Math.min(5, list.size()); ++i) {
            suggestions.add(list.get(i).getDisplayText());
        }

        suggestAdapter.notifyDataSetChanged();

        suggestList.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides any suggestion list left from before the fragment was paused.
        clearSuggestions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("SAVED_STATE_ADDRESS", addressModel);
    }

    @Override
    public void onSearchError(com.yandex.runtime.Error error) {
        showSearchError(error);
    }

    @Override
    public void onSearchResponse(Response response) {
        // Only the first result is used. A result without toponym address data leaves addressModel
        // and the screen unchanged.
        if (response.getCollection().getChildren().size() > 0) {
            ToponymObjectMetadata toponym = response.getCollection().getChildren().get(0).getObj().getMetadataContainer().getItem(ToponymObjectMetadata.class);
            if (toponym != null && toponym.getAddress() != null) {
                List<Address.Component> addressComponents = toponym.getAddress().getComponents();
                addressModel = new Address2(FormatHelper.toAddress(addressComponents));
                addressModel.latitude = response.getCollection().getChildren().get(0).getObj().getGeometry().get(0).getPoint().getLatitude();
                addressModel.longitude = response.getCollection().getChildren().get(0).getObj().getGeometry().get(0).getPoint().getLongitude();
            } else {
                return;
            }

            // Setting the text triggers a suggest request through the watcher. clearSuggestions
            // then empties and hides the list, and the button is reevaluated for the new address.
            addressInput.setText(addressModel.fullAddress);
            moveCamera(GeoUtils.createLocation(addressModel.latitude, addressModel.longitude), true);
            clearSuggestions();
            updateProceedButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map view and MapKit are started after super and stopped before it, pairing the two
        // lifecycles.
        mapView.onStart();
        MapKitFactory.getInstance().onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.mapview);
        mapView.getMap().addTapListener(this);
        mapView.getMap().addInputListener(this);
        suggestList = view.findViewById(R.id.suggest_result);
        suggestAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, suggestions);

        // The center stays at 0,0 when there is no address, user location or zone points, and
        // moveCamera then leaves the camera where it is.
        double centerLatitude = 0.0;
        double centerLongitude = 0.0;
        boolean preciseLocation = false;

        addressInput = view.findViewById(R.id.profile_fullAddress);
        confirmButton = view.findViewById(R.id.profile_bottomButton);
        confirmButton.setOnClickListener(v -> onProceedClick(v));
        confirmButton.setEnabled(false);

        // A saved address takes priority, then the user's location, then the mean of the zone
        // points. Only an address with coordinates enables the button at once.
        if (addressModel != null) {
            addressInput.setText(addressModel.fullAddress);
            if (addressModel.hasCoordinates()) {
                centerLatitude = addressModel.latitude;
                centerLongitude = addressModel.longitude;
                preciseLocation = true;
                confirmButton.setEnabled(true);
            }
        } else if (userLocation != null && userLocation.toLocation() != null) {
            centerLatitude = userLocation.getLatitude();
            centerLongitude = userLocation.getLongitude();
            preciseLocation = true;
        } else if (deliveryZones != null && computeZonesCenter(deliveryZones) != null) {
            centerLatitude = computeZonesCenter(deliveryZones).getLatitude();
            centerLongitude = computeZonesCenter(deliveryZones).getLongitude();
        }



        // For example, a center of 10.0, 20.0 gives a box from 9.8, 19.8 to 10.2, 20.2.
        viewBounds = new BoundingBox(
                new Point(centerLatitude - 0.2, centerLongitude - 0.2),
                new Point(centerLatitude + 0.2, centerLongitude + 0.2));
        moveCamera(GeoUtils.createLocation(centerLatitude, centerLongitude), preciseLocation);

        drawDeliveryZones(deliveryZones);

        suggestList.setOnItemClickListener((parent, v, position, id) -> onSuggestClick(parent, v, position, id));

        addressInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                requestSuggestions(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // clearSuggestions detaches the adapter, so the first edit after that reattaches
                // it before new suggestions arrive.
                if (suggestList.getAdapter() == null) {
                    suggestions.clear();
                    suggestList.setAdapter(suggestAdapter);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Detaching the adapter is what makes beforeTextChanged reattach it on the next edit.
     */
    private void clearSuggestions() {
        suggestions.clear();
        suggestList.setAdapter(null);
        suggestList.setVisibility(View.INVISIBLE);
    }

    private void proceed() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        if (addressModel != null && addressModel.hasCoordinates()) {
            // When editing an existing address, the original address's id is passed together with
            // the newly picked data; a new address is passed as is.
            Address2 saveAddress = (originalAddress == null) ? addressModel : new Address2(originalAddress.getId(), addressModel);
            getAddressActivity().showAddressFragment(saveAddress);
        } else {
            ToastUtils.showLongText(getContext(), getString(R.string.didnt_provide_address));
        }
    }

    /**
     * Only geo suggestions within viewBounds are requested, and the results come back in
     * onResponse or onError.
     */
    private void requestSuggestions(String text) {
        suggestList.setVisibility(View.INVISIBLE);
        suggestSession.suggest(text,
                viewBounds,
                new SuggestOptions().setSuggestTypes(SuggestType.GEO.value),
                this);
    }

}
