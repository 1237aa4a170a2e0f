// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

/**
 * A price, given as its amount in the main currency.
 */
public class ECommercePrice {

    private final ECommerceAmount fiat;

    public ECommercePrice(ECommerceAmount fiat) {
        this.fiat = fiat;
    }

    public ECommerceAmount getFiat() {
        return fiat;
    }

    @Override
    public String toString() {
        return String.valueOf(fiat);
    }
}
