/*
 * Server form of a delivery zone whose polygons arrive as encoded polyline strings. It decodes
 * them and converts itself into DeliveryZone objects for the point-in-zone checks.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import prices.DeliveryPrice;
import com.google.maps.android.PolyUtil;

public class DeliveryZoneDto {

    @SerializedName("deliveryZoneId")
    public String deliveryZoneId;

    @SerializedName("polygons")
    public List<String> polygons;

    @SerializedName("prices")
    public List<DeliveryPrice> prices;

    @SerializedName("color")
    public int color;

    public List<List<LatLng>> getCastedPolygons() {
        if (polygons == null || polygons.isEmpty()) {
            return null;
        }

        List<List<LatLng>> castedPolygons = new ArrayList<>();

        for (String polygon : polygons) {
            // PolyUtil.decode reads the Google encoded polyline format. Rings with fewer than
            // three points are dropped, as in DeliveryZone.
            List<LatLng> point = PolyUtil.decode(polygon);
            if (point.size() > 2) {
                castedPolygons.add(point);
            }
        }
        return castedPolygons;
    }

    /**
     * Converts each DTO in order. Only when the list is null or empty and the flag is set does it
     * return a single world zone, whose null prices the DeliveryZone getters report as zero.
     */
    public static List<DeliveryZone> toDeliveryZones(List<DeliveryZoneDto> zones, boolean isWorldZoneIncluded) {
        int size = zones != null ? zones.size() : 0;
        List<DeliveryZone> deliveryZones = new ArrayList<>(size);
        if (size > 0) {
            for (DeliveryZoneDto zone : zones) {
                deliveryZones.add(zone.toDeliveryZone());
            }
        } else if (isWorldZoneIncluded) {
            deliveryZones.add(DeliveryZone.createWorldZone(null, null, null));
        }
        return deliveryZones;
    }

    /**
     * Only the id, decoded polygons and color are set. castedPolygons is filled directly, so
     * DeliveryZone never reads its own polygons field for these zones; it is null when this DTO
     * has no polygons.
     */
    public DeliveryZone toDeliveryZone() {
        DeliveryZone deliveryZone = new DeliveryZone();
        deliveryZone.deliveryZoneId = this.deliveryZoneId;
        deliveryZone.castedPolygons = this.getCastedPolygons();
        deliveryZone.color = this.color;
        return deliveryZone;
    }

}
