// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

import java.math.BigDecimal;

/**
 * An amount of money in a currency.
 */
public class ECommerceAmount {

    private final BigDecimal amount;
    private final String unit;

    public ECommerceAmount(BigDecimal amount, String unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public ECommerceAmount(double amount, String unit) {
        this(BigDecimal.valueOf(amount), unit);
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return amount + " " + unit;
    }
}
