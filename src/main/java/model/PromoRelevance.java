/*
 * Gson maps qty and boughtQty onto required and bought.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * Progress on a promo that counts a common quantity across its items: how many are required and
 * how many the user has bought.
 */
public class PromoRelevance {
    @SerializedName("qty")
    public Integer required;

    @SerializedName("boughtQty")
    public Integer bought;

    /**
     * Missing numbers never satisfy it.
     */
    public boolean isSatisfied() {
        // Example: required 3 with bought 2 gives false; bought 3 or more gives true.
        return required != null && bought != null && bought >= required;
    }
}
