/*
 * Contract for orders that carry promo codes, with a single-code setter, a list setter and getter,
 * and checks for a discount, for any codes, and for whether a promo may still be applied.
 */
package com.mirotra.customer.core.order.model;

import java.util.List;

/**
 * Promo code state of an order that can still be paid.
 */
public interface PayableOrder {

    void setPromoCode(String promoCode);

    boolean hasPromoDiscount();

    boolean hasPromoCodes();

    List<String> getPromoCodes();

    boolean canApplyPromo();

    void setPromoCodes(List<String> promoCodes);
}
