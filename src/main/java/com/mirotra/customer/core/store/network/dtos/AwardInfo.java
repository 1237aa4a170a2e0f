/*
 * Gson-mapped record of one award on a menu item: an award type, a decimal value, and three flags,
 * each read from the JSON key of the same name.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import award.AwardType;

import java.math.BigDecimal;

public class AwardInfo {
    @SerializedName("type")
    public AwardType type;

    @SerializedName("awardValue")
    public BigDecimal awardValue;

    @SerializedName("applyOnIntermediatePrice")
    public boolean applyOnIntermediatePrice;

    @SerializedName("excludeCommonModifiers")
    public boolean excludeCommonModifiers;

    @SerializedName("excludeRelatedModifiers")
    public boolean excludeRelatedModifiers;
}
