/*
 * Base promo fields that Gson fills from JSON, with the image read from the key imageDto. getId
 * returns couponId, so the coupon id serves as the promo's identity and is null when the JSON
 * lacks it.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.util.Date;

public class PromoDto implements Identifiable {
    @SerializedName("couponId")
    public String couponId;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("validFrom")
    public Date validFrom;

    @SerializedName("validTo")
    public Date validTo;

    @SerializedName("imageDto")
    public ImageDto image;

    @Override
    public String getId() {
        return couponId;
    }
}
