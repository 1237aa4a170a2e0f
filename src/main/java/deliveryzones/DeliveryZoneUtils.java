/*
 * Answers map questions about delivery zones from their DTOs. findZone walks every zone's polygons
 * to place a point. getCenter and calculateZoom both go through boundingBox, which folds every
 * polygon point into one min/max box. The class holds no state, so each call rescans the list it
 * is given.
 */
package deliveryzones;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mirotra.customer.core.deliveryzone.models.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;

import java.util.List;

import prices.DeliveryPrice;

/**
 * Geometry of the delivery zones on the map: which zone holds a point, and the centre and zoom
 * that show all of them.
 */
public class DeliveryZoneUtils {

    /**
     * Above this zoom a single small zone would be shown larger than a street block.
     */
    private static final float MAX_ZOOM = 18f;

    /**
     * Only static helpers, so no instance is ever made.
     */
    private DeliveryZoneUtils() {
    }

    /**
     * The first zone, in list order, whose polygons hold the point, described by its last price;
     * null when no zone holds it or the zone has no prices.
     */
    public static DeliveryZone findZone(LatLng point, List<DeliveryZoneDto> zones) {
        // No point or no list means no zone rather than an exception.
        if (point == null || zones == null) {
            return null;
        }
        for (DeliveryZoneDto zone : zones) {
            // Zones without polygons are skipped instead of failing.
            List<List<LatLng>> polygons = zone.getCastedPolygons();
            if (polygons == null) {
                continue;
            }
            for (List<LatLng> polygon : polygons) {
                // The true argument makes edges follow great circles rather than straight lines on
                // the projected map.
                if (PolyUtil.containsLocation(point, polygon, true)) {
                    // The search stops at the first zone holding the point, so a later zone is not
                    // tried even when this one has no prices.
                    if (zone.prices == null || zone.prices.isEmpty()) {
                        return null;
                    }
                    // Only the last price in the list describes the zone.
                    DeliveryPrice price = zone.prices.get(zone.prices.size() - 1);
                    return new DeliveryZone(price.name, price.price, price.minOrder, price.freeDeliveryFrom, price.deliveryTime);
                }
            }
        }
        return null;
    }

    /**
     * Centre of the box around every polygon point; null when the zones have no points.
     */
    public static Location getCenter(List<DeliveryZoneDto> zones) {
        double[] box = boundingBox(zones);
        if (box == null) {
            return null;
        }
        Location center = new Location("");
        // Midpoint of each axis: lat 55.70 to 55.80 and lng 37.50 to 37.70 give 55.75, 37.60.
        center.setLatitude((box[0] + box[1]) / 2);
        center.setLongitude((box[2] + box[3]) / 2);
        return center;
    }

    /**
     * The zoom at which the box around every polygon point spans about one 256-dp map tile: the
     * world is 360 degrees wide at zoom 0 and each step halves what a tile covers.
     */
    public static float calculateZoom(List<DeliveryZoneDto> zones) {
        double[] box = boundingBox(zones);
        if (box == null) {
            return MAX_ZOOM;
        }
        // The wider of the two spans decides, so the whole box fits along both axes.
        double span = Math.max(box[1] - box[0], box[3] - box[2]);
        // A single point, or points all in one place, gives span 0, where the log would be
        // infinite, so MAX_ZOOM is used instead.
        if (span <= 0) {
            return MAX_ZOOM;
        }
        // Clamped to 0..MAX_ZOOM; a span of 0.2 degrees gives log2(360 / 0.2) = log2(1800) ≈
        // 10.81.
        return (float) Math.min(MAX_ZOOM, Math.max(0, Math.log(360 / span) / Math.log(2)));
    }

    /**
     * {minLat, maxLat, minLng, maxLng} of every polygon point, or null when there is none.
     */
    private static double[] boundingBox(List<DeliveryZoneDto> zones) {
        // Stays null until the first point seeds it, so an empty list, empty zones or empty
        // polygons all end in null.
        double[] box = null;
        if (zones == null) {
            return null;
        }
        for (DeliveryZoneDto zone : zones) {
            List<List<LatLng>> polygons = zone.getCastedPolygons();
            if (polygons == null) {
                continue;
            }
            for (List<LatLng> polygon : polygons) {
                for (LatLng p : polygon) {
                    if (box == null) {
                        // The first point is both the minimum and the maximum of each axis.
                        box = new double[]{p.latitude, p.latitude, p.longitude, p.longitude};
                    } else {
                        box[0] = Math.min(box[0], p.latitude);
                        box[1] = Math.max(box[1], p.latitude);
                        box[2] = Math.min(box[2], p.longitude);
                        box[3] = Math.max(box[3], p.longitude);
                    }
                }
            }
        }
        return box;
    }
}
