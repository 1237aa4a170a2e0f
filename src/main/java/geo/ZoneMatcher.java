/*
 * A thin wrapper over PolyUtil that builds the LatLng from raw degrees; geodesic chooses
 * great-circle edges over straight ones on the projected map.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * Whether a point lies in a delivery zone's polygon.
 */
public class ZoneMatcher {

    public static boolean isInsideZone(double latitude, double longitude, List<LatLng> polygon, boolean geodesic) {
        return PolyUtil.containsLocation(new LatLng(latitude, longitude), polygon, geodesic);
    }
}
