/*
 * Gson fills boxed Integers, so a missing number stays null rather than becoming 0.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A menu item or category a promo counts: how many it needs and how many the user has bought.
 */
public class PromoItem {
    @SerializedName("name")
    public String name;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("count")
    public Integer count;
}
