// Stand-in for Google Places (com.google.android.libraries.places:places), which no registry serves here.
package com.google.android.libraries.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A places client that answers from the data file geodata/addresses.tsv on the class path
 * (shipped in stubs/): autocomplete finds the addresses that contain every word typed, in the
 * country asked; a fetch returns the fields asked of one address.
 */
final class AddressBookClient implements PlacesClient {

    /** Columns: id, country code, country, region, locality, street, house, postal code, lat, lng. */
    private static List<String[]> rows;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<String> words = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery();
        for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] row : rows()) {
            // Location bias, type filter and session token are ignored, and matches come back in
            // file order, not ranked as the real service does. An empty or punctuation-only query
            // gives no predictions.
            if (!words.isEmpty() && matches(row, words)
                    && (request.getCountry() == null || request.getCountry().equalsIgnoreCase(row[1]))) {
                predictions.add(new AutocompletePrediction(row[0], row[5] + " " + row[6], row[4] + ", " + row[2], words));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] row : rows()) {
            if (row[0].equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                Place place = new Place(
                        fields.contains(Place.Field.ID) ? row[0] : null,
                        fields.contains(Place.Field.ADDRESS) ? row[5] + " " + row[6] + ", " + row[4] + " " + row[7] + ", " + row[2] : null,
                        fields.contains(Place.Field.LAT_LNG) ? new LatLng(Double.parseDouble(row[8]), Double.parseDouble(row[9])) : null,
                        fields.contains(Place.Field.ADDRESS_COMPONENTS) ? components(row) : null);
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        // A missing id fails the task with IllegalArgumentException, where the real client fails
        // with an ApiException carrying a status.
        return Tasks.forException(new IllegalArgumentException("NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    private static boolean matches(String[] row, List<String> words) {
        String text = String.join(" ", Arrays.copyOfRange(row, 2, 8)).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static AddressComponents components(String[] row) {
        return new AddressComponents(Arrays.asList(
                new AddressComponent(row[6], Arrays.asList("street_number")),
                new AddressComponent(row[5], Arrays.asList("route")),
                new AddressComponent(row[4], Arrays.asList("locality", "political")),
                new AddressComponent(row[3], Arrays.asList("administrative_area_level_1", "political")),
                new AddressComponent(row[2], Arrays.asList("country", "political")),
                new AddressComponent(row[7], Arrays.asList("postal_code"))));
    }

    private static synchronized List<String[]> rows() {
        if (rows == null) {
            List<String[]> read = new ArrayList<>();
            InputStream in = AddressBookClient.class.getResourceAsStream("/geodata/addresses.tsv");
            // Without the data file every query finds nothing and every fetch fails.
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            read.add(line.split("\t"));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            rows = read;
        }
        return rows;
    }
}
