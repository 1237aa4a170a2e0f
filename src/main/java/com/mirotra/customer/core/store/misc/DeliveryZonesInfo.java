/*
 * Gson data holder that pairs a country code with the list of delivery zones deserialized
 * alongside it.
 */
package com.mirotra.customer.core.store.misc;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;

import java.util.List;

public class DeliveryZonesInfo {

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("deliveryZones")
    public List<DeliveryZone> deliveryZones;

}
