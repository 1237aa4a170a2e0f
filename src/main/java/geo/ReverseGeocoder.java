/*
 * Reverse-geocodes a point: the request runs through NetworkCalls, and its response is reduced to
 * the first result or turned into an error.
 */
package geo;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.errors.NoGeocoderResultsError;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.NetworkCalls;

import java.util.Locale;

import geocoding.GeocodeResponse;
import rx.Single;

/**
 * The address at a point, from Google's geocoding service (or the address the geocode.url setting
 * names), in the device's language.
 */
public class ReverseGeocoder {

    public static Single<Address2> getAddress(double latitude, double longitude) {
        String apiKey = Application.getAppComponent().getConfiguration().getPlacesApiKey();
        // Locale.US keeps the decimal point a dot in every locale, so 55.75, 37.6 becomes
        // "55.750000,37.600000".
        String latlng = String.format(Locale.US, "%f,%f", latitude, longitude);
        return NetworkCalls.call(() -> Application.getAppComponent().getGoogleServicesApi()
                        .reverseGeocoder(apiKey, Locale.getDefault().getLanguage(), latlng))
                .map(ReverseGeocoder::firstAddress);
    }

    /**
     * A missing or empty result list throws NoGeocoderResultsError, which the map step turns into
     * the Single's error.
     */
    private static Address2 firstAddress(GeocodeResponse response) {
        if (response.results == null || response.results.isEmpty()) {
            throw new NoGeocoderResultsError();
        }
        return new Address2(response.results.get(0));
    }
}
