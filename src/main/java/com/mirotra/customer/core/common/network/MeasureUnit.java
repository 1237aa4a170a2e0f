/*
 * Maps the unit numbers in the API's JSON to constants, each carrying two Android string resource
 * ids used to show an amount and what it measures.
 */
package com.mirotra.customer.core.common.network;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * Unit an item is sold in, sent as its number; abbreviationRes is the short unit label and
 * measurementRes names what the amount measures.
 */
public enum MeasureUnit {
    /**
     * Gson reads and writes this constant as the JSON value "1"; a value matching no constant
     * reads as null.
     */
    @SerializedName("1")
    PCS_PIECES(R.string.uom_pieces, R.string.measurement_quantity),
    @SerializedName("2")
    GRM_GRAM(R.string.uom_grams, R.string.measurement_weight),
    @SerializedName("3")
    KG_KILOGRAM(R.string.uom_kilograms, R.string.measurement_weight);

    public final int abbreviationRes;
    public final int measurementRes;

    MeasureUnit(int abbreviationRes, int measurementRes) {
        this.abbreviationRes = abbreviationRes;
        this.measurementRes = measurementRes;
    }
}
