/*
 * Holds one geocoding result read by Gson and answers lookups of its address parts and its
 * location. Each address getter passes one AddressType to findComponent, which scans
 * addressComponents in list order. toLatLng instead reads geometry.location.
 */
package geocode;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeResult {
    @SerializedName("address_components")
    public List<AddressComponent> addressComponents;

    @SerializedName("formatted_address")
    public String formattedAddress;

    @SerializedName("geometry")
    public Geometry2 geometry;

    /**
     * Returns the longName of the first component whose types contain the given type, or null if
     * none does; e.g. a component typed [ROUTE, POLITICAL] answers a ROUTE query.
     */
    private String findComponent(final AddressType type) {
        for (final AddressComponent addressComponent : addressComponents) {
            if (addressComponent.types.contains(type)) {
                return addressComponent.longName;
            }
        }
        return null;
    }

    public String getStreetNumber() {
        return findComponent(AddressType.STREET_NUMBER);
    }

    public String getLocality() {
        return findComponent(AddressType.LOCALITY);
    }

    public String getCountry() {
        return findComponent(AddressType.COUNTRY);
    }

    /**
     * Returns null instead of a LatLng when geometry or its location is absent.
     */
    public LatLng toLatLng() {
        if (geometry != null && geometry.location != null) {
            return new LatLng(geometry.location.lat, geometry.location.lng);
        }
        return null;
    }

    public String getPostalCode() {
        return findComponent(AddressType.POSTAL_CODE);
    }

    public String getAdministrativeArea1() {
        return findComponent(AddressType.ADMINISTRATIVE_AREA_1);
    }

    public String getRoute() {
        return findComponent(AddressType.ROUTE);
    }
}
