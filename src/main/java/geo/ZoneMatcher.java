package geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

/**
 * Whether a point lies in a delivery zone given as an encoded polygon.
 */
public class ZoneMatcher {

    public static boolean isInsideZone(double latitude, double longitude, String encodedPolygon, boolean geodesic) {
        return PolyUtil.containsLocation(new LatLng(latitude, longitude), PolyUtil.decode(encodedPolygon), geodesic);
    }
}
