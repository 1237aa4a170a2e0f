/*
 * Immutable holder for one zone's balloon data. The BigDecimal values are kept as given and turned
 * into double or boolean only in the getters, each of which has its own rule for a missing value.
 */
package com.mirotra.customer.core.deliveryzone.models;

import java.math.BigDecimal;

/**
 * What the map's balloon tells about one delivery zone: its name, the delivery charge and the
 * order sums that allow delivery and make it free.
 */
public class DeliveryZone {
    private final String name;
    private final BigDecimal deliveryPrice;
    private final BigDecimal minSumForDelivery;
    private final BigDecimal sumForFreeDelivery;

    /**
     * The balloon does not show the delivery time.
     */
    public DeliveryZone(String name, BigDecimal deliveryPrice, BigDecimal minSumForDelivery, BigDecimal sumForFreeDelivery, Integer deliveryTime) {
        this.name = name;
        this.deliveryPrice = deliveryPrice;
        this.minSumForDelivery = minSumForDelivery;
        this.sumForFreeDelivery = sumForFreeDelivery;
    }

    public String getName() {
        return name;
    }

    /**
     * A missing charge counts as free delivery.
     */
    public boolean isFreeDelivery() {
        // signum compares the value, so 0.00 also counts as free, whereas BigDecimal.equals with
        // zero would also compare the scale.
        return deliveryPrice == null || deliveryPrice.signum() == 0;
    }

    public Double getDeliveryPrice() {
        // A missing charge reads as 0, which agrees with isFreeDelivery.
        return deliveryPrice != null ? deliveryPrice.doubleValue() : 0d;
    }

    /**
     * Null when the zone sets no minimum.
     */
    public Double getMinSumForDelivery() {
        // Returns a boxed Double, so a caller must check for null before unboxing it.
        return minSumForDelivery != null ? minSumForDelivery.doubleValue() : null;
    }

    /**
     * 0 when no sum makes delivery free.
     */
    public double getSumForFreeDelivery() {
        // A stored 0 and a missing sum both come back as 0.
        return sumForFreeDelivery != null ? sumForFreeDelivery.doubleValue() : 0d;
    }
}
