/*
 * Models a delivery zone as polygons plus pricing, and finds which zone covers a map point.
 * Polygons come either ready-made in castedPolygons or as DeliveryArea coordinates, which
 * getCastedPolygons converts once and caches in that same field. findZoneContaining walks the
 * zones in list order through containsPoint, which treats the world zone as covering everything.
 * The price getters turn null and zero into fixed answers, so callers can compare against
 * BigDecimal.ZERO without null checks.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.maps.android.PolyUtil;

public class DeliveryZone {

    /**
     * Sentinel id that marks the zone built by createWorldZone; isWorldZone compares against it.
     */
    private static final String WORLD_ZONE_ID_VALUE = "WORLD_ZONE_ID";

    @SerializedName("deliveryZoneId")
    public String deliveryZoneId;

    /**
     * Name of zone
     */
    @SerializedName("name")
    public String name;

    /**
     * Delivery price for zone
     */
    @SerializedName("deliveryPrice")
    public BigDecimal deliveryPrice;

    @SerializedName("minimumSumForDelivery")
    public BigDecimal minimumSumForDelivery;

    @SerializedName("minimumSumForFreeDelivery")
    public BigDecimal minimumSumForFreeDelivery;

    /**
     * Polygons that cover delivery zone
     */
    @SerializedName("polygons")
    public List<DeliveryArea> polygons;

    /**
     * Holds both the cache and an alternate source for polygons. When it is non-null,
     * getCastedPolygons returns it without reading polygons.
     */
    @SerializedName("castedPolygons")
    public List<List<LatLng>> castedPolygons;

    @SerializedName("color")
    public int color;

    /**
     * Returns the first zone in list order that contains the point, so an earlier zone wins where
     * zones overlap. A null point, a null or empty list, or no match gives null.
     */
    public static DeliveryZone findZoneContaining(LatLng point, List<DeliveryZone> zoneList) {
        if (point == null || zoneList == null || zoneList.isEmpty()) {
            return null;
        }
        for (DeliveryZone dz : zoneList) {
            if (dz.containsPoint(point)) {
                return dz;
            }
        }
        return null;
    }

    public static boolean isInsidePolygon(LatLng point, List<LatLng> areaCoords) {
        // Fewer than three vertices cannot enclose an area, so such rings count as outside. The
        // final true asks PolyUtil to treat the edges as geodesic.
        if (areaCoords == null || areaCoords.size() <= 2) {
            return false;
        }
        return PolyUtil.containsLocation(point, areaCoords, true);
    }

    public static boolean isInsidePolygons(LatLng point, List<List<LatLng>> polygons) {
        if (polygons == null || polygons.isEmpty()) {
            return false;
        }
        for (List<LatLng> polygon : polygons) {
            if (isInsidePolygon(point, polygon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned zone has no polygons, but containsPoint still matches any point through
     * isWorldZone.
     */
    public static DeliveryZone createWorldZone(BigDecimal deliveryPrice, BigDecimal minimumSumForDelivery, BigDecimal minimumSumForFreeDelivery) {
        DeliveryZone deliveryZone = new DeliveryZone();
        deliveryZone.deliveryZoneId = WORLD_ZONE_ID_VALUE;
        deliveryZone.name = "World";
        deliveryZone.deliveryPrice = deliveryPrice;
        deliveryZone.minimumSumForDelivery = minimumSumForDelivery;
        deliveryZone.minimumSumForFreeDelivery = minimumSumForFreeDelivery;
        return deliveryZone;
    }

    public List<List<LatLng>> getCastedPolygons() {
        if (castedPolygons != null) {
            return castedPolygons;
        }

        // With no cached or raw polygons this returns null and caches nothing, so a later call
        // tries again. An empty result list, by contrast, is cached.
        if (polygons == null || polygons.isEmpty()) {
            return null;
        }

        List<List<LatLng>> result = new ArrayList<>();
        for (DeliveryArea deliveryArea : polygons) {
            if (deliveryArea.coordinates == null || deliveryArea.coordinates.isEmpty()) {
                continue;
            }

            List<LatLng> apiPointsList = new ArrayList<>();
            for (Coordinates coords : deliveryArea.coordinates) {
                LatLng latLng = coords.toLatLng();
                if (latLng != null) {
                    apiPointsList.add(latLng);
                }
            }

            // Rings left with two or fewer usable points, after toLatLng nulls are dropped, are
            // discarded.
            if (apiPointsList.size() > 2) {
                result.add(apiPointsList);
            }
        }

        castedPolygons = result;
        return castedPolygons;
    }

    public int getColor2() {
        return color;
    }

    public BigDecimal getEffectiveDeliveryPrice() {
        // Delivery is priced at zero when no price is set or the free-delivery threshold is
        // exactly zero. For example, price 5 with threshold 0 gives 0, and price 5 with threshold
        // null gives 5. compareTo is used so that 0.00 and 0 both count as zero.
        if (deliveryPrice == null || minimumSumForFreeDelivery != null && BigDecimal.ZERO.compareTo(minimumSumForFreeDelivery) == 0) {
            return BigDecimal.ZERO;
        }
        return deliveryPrice;
    }

    public BigDecimal getMinimumSumForFreeDelivery() {
        // The threshold only matters for a non-zero price; a null or zero price reports 0. A
        // non-zero price with no threshold returns null, which isPaidDeliveryWithoutFreeThreshold
        // relies on.
        if (deliveryPrice != null && BigDecimal.ZERO.compareTo(deliveryPrice) != 0) {
            return minimumSumForFreeDelivery;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public BigDecimal getMinimumSumForDelivery() {
        // A null minimum is reported as zero, so this getter never returns null.
        if (minimumSumForDelivery == null) {
            return BigDecimal.ZERO;
        }
        return minimumSumForDelivery;
    }

    public boolean isFreeDelivery() {
        // Example: price 5 with threshold 0 makes the effective price 0, so this returns true.
        if (BigDecimal.ZERO.compareTo(getEffectiveDeliveryPrice()) == 0) {
            return true;
        }
        BigDecimal limit = getMinimumSumForFreeDelivery();
        return limit != null && BigDecimal.ZERO.compareTo(limit) == 0;
    }

    public boolean isPaidDeliveryWithoutFreeThreshold() {
        // True for a charged zone with no threshold at all, such as price 5 with threshold null. A
        // zero price, or any non-null threshold, makes it false.
        return BigDecimal.ZERO.compareTo(getEffectiveDeliveryPrice()) != 0 &&
                getMinimumSumForFreeDelivery() == null;
    }

    public boolean containsPoint(LatLng point) {
        // The world zone matches every point without touching polygons. Other zones need a
        // non-empty converted polygon list that contains the point, and this check may trigger the
        // one-time conversion.
        return isWorldZone() || isInsidePolygons(point, getCastedPolygons());
    }

    public boolean isWorldZone() {
        return Objects.equals(deliveryZoneId, WORLD_ZONE_ID_VALUE);
    }

}
