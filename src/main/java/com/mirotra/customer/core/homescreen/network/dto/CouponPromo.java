/*
 * Gson-mapped coupon promotion with text, an image and quantity rules that come either from one
 * shared item quantity or from a list of categories. Each constructor fills a different pair of
 * quantity fields. The PromoQuantity constructor sets boughQtyPromo and qtyPromo, and the list
 * constructor sets boughQty and qty. The pair that is not set keeps its default of 0.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.util.List;

public class CouponPromo {
    @SerializedName("couponId")
    public String couponId;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public ImageDto image;
    @SerializedName("relevantSetItemsWithCommonQuantity")
    public PromoQuantity relevantSetItemsWithCommonQuantity;
    @SerializedName("relevantSetCategories")
    public List<RelevantCategory> relevantSetCategories;

    @SerializedName("boughQtyPromo")
    public double boughQtyPromo;

    @SerializedName("qtyPromo")
    public double qtyPromo;

    @SerializedName("boughQty")
    public double boughQty;
    @SerializedName("qty")
    public double qty;

    /**
     * Copies the bought and total quantities into boughQtyPromo and qtyPromo. A null quantity
     * throws NullPointerException here.
     */
    public CouponPromo(PromoQuantity quantity) {
        this.relevantSetItemsWithCommonQuantity = quantity;
        this.boughQtyPromo = quantity.getBoughtQty();
        this.qtyPromo = quantity.getQty();
    }

    public CouponPromo(List<RelevantCategory> list) {
        this.relevantSetCategories = list;
        // Quantities are taken from the first relevant category only
        if(list!=null&&list.size()>0){
            this.boughQty = list.get(0).getBoughtQty();
            this.qty = list.get(0).getQty();
        }
    }

}
