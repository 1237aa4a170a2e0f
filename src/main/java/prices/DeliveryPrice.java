/*
 * Gson fills these public fields from the JSON keys in their SerializedName annotations. Every
 * field is a reference type, so a key missing from a price entry leaves that field null rather
 * than zero.
 */
package prices;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One price entry of a delivery zone: the delivery charge, the order sum delivery needs and the
 * sum from which it is free.
 */
public class DeliveryPrice {

    @SerializedName("name")
    public String name;

    @SerializedName("deliveryPrice")
    public BigDecimal price;

    @SerializedName("minimumSumForDelivery")
    public BigDecimal minOrder;

    @SerializedName("minimumSumForFreeDelivery")
    public BigDecimal freeDeliveryFrom;

    /**
     * Minutes the delivery takes.
     */
    @SerializedName("deliveryTime")
    public Integer deliveryTime;
}
