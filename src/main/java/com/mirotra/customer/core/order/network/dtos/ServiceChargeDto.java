/*
 * Gson-mapped service charge line with an item id, name, amount and type. getDisplayName chooses
 * the label from the type and the name. Two equality checks exist: equals and hashCode for
 * identity in sets and maps, and equalsByFields for detecting a changed amount.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;

/**
 * An entry whose equals and hashCode use only itemId and type, so changes in amount or name do not
 * alter identity; equalsByFields also compares amount.
 */
public class ServiceChargeDto {

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("name")
    public String name;

    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("type")
    public ServiceType type;


    /**
     * Delivery always uses its resource label and ignores name. Other types prefer a non-empty
     * name; without a type, an empty name gives the unknown label.
     */
    public String getDisplayName(Context context) {
        // For example, a PROMO_ITEM named "Gift" shows "Gift" and one with an empty name shows its
        // resource label, while a DELIVERY named "Gift" still shows the delivery label.
        if (type == null) {
            return TextUtils.isEmpty(name) ? context.getString(R.string.service_type_unknown) : name;
        } else if (type == ServiceType.DELIVERY) {
            return context.getString(type.nameRes);
        } else {
            return TextUtils.isEmpty(name) ? context.getString(type.nameRes) : name;
        }
    }

    /**
     * Server sends the type as the strings "1" and "2"; any other value deserializes to null.
     */
    public enum ServiceType {
        @SerializedName("1")
        DELIVERY(R.string.service_type_delivery),
        @SerializedName("2")
        PROMO_ITEM(R.string.service_type_promoItem);

        /**
         * String resource id of the type's default label, read through Context.getString.
         */
        public final int nameRes;

        ServiceType(int nameRes) {
            this.nameRes = nameRes;
        }
    }

    /**
     * Unlike equals, amount is also compared, so an amount change can be found for two entries
     * that equals treats as the same.
     */
    public boolean equalsByFields(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceChargeDto that = (ServiceChargeDto) o;

        // Null-safe comparison: two null itemIds count as equal.
        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) return false;
        // BigDecimal.equals also compares scale, so amounts 5.0 and 5.00 count as different here.
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        // Enum constants are singletons, so == compares them fully, null included.
        if (type != that.type) return false;

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceChargeDto that = (ServiceChargeDto) o;

        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) return false;
        if (type != that.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        // Uses only itemId and type, the same fields as equals, so equal objects share a hash; two
        // charges that differ only in amount land in the same HashSet slot.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
