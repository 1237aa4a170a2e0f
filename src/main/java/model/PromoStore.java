/*
 * Only the id is read; Gson leaves it null when it is absent.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A store a promo applies to.
 */
public class PromoStore {
    @SerializedName("id")
    public String id;
}
