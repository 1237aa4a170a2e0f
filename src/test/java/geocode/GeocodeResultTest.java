/*
 * Checks that a geocoding result parsed by Gson from a JSON string exposes its address parts by
 * component type and its coordinates as a LatLng.
 */
package geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;

public class GeocodeResultTest {
    /**
     * The "Springfield" entry lists locality among several types and comes before the plain
     * "Shelbyville" locality entry, so the locality getter must return the first component whose
     * types include the one asked for. No component carries a country type, so getCountry must
     * give null.
     */
    private static final String JSON = "{\"formatted_address\":\"1 Main St\",\"address_components\":["
            + "{\"long_name\":\"1\",\"types\":[\"street_number\"]},"
            + "{\"long_name\":\"Main St\",\"types\":[\"route\"]},"
            + "{\"long_name\":\"Springfield\",\"types\":[\"sublocality\",\"locality\",\"political\"]},"
            + "{\"long_name\":\"Shelbyville\",\"types\":[\"locality\"]},"
            + "{\"long_name\":\"12345\",\"types\":[\"postal_code\"]}],"
            + "\"geometry\":{\"location\":{\"lat\":41.5,\"lng\":-87.25},\"location_type\":\"ROOFTOP\"}}";

    @Test
    public void componentsAreFoundByTypeInListOrder() {
        GeocodeResult result = new Gson().fromJson(JSON, GeocodeResult.class);
        assertEquals("1", result.getStreetNumber());
        assertEquals("Main St", result.getRoute());
        assertEquals("Springfield", result.getLocality());
        assertEquals("12345", result.getPostalCode());
        assertNull(result.getCountry());
        assertEquals(new LatLng(41.5, -87.25), result.toLatLng());
        // With the parsed location cleared, toLatLng returns null instead of failing.
        result.geometry.location = null;
        assertNull(result.toLatLng());
    }
}
