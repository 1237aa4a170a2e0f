// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

/**
 * A product in a cart: its price and quantity.
 */
public class ECommerceCartItem {

    private final ECommerceProduct product;
    private final ECommercePrice revenue;
    private final double quantity;

    public ECommerceCartItem(ECommerceProduct product, ECommercePrice revenue, double quantity) {
        this.product = product;
        this.revenue = revenue;
        this.quantity = quantity;
    }

    public ECommerceProduct getProduct() {
        return product;
    }

    public ECommercePrice getRevenue() {
        return revenue;
    }

    public double getQuantity() {
        return quantity;
    }
}
