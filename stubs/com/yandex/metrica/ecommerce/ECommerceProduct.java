// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

import java.util.List;

/**
 * A product by its SKU, with its name, category path and prices.
 */
public class ECommerceProduct {

    private final String sku;
    private String name;
    private List<String> categoriesPath;
    private ECommercePrice actualPrice;
    private ECommercePrice originalPrice;

    public ECommerceProduct(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public ECommerceProduct setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getCategoriesPath() {
        return categoriesPath;
    }

    public ECommerceProduct setCategoriesPath(List<String> categoriesPath) {
        this.categoriesPath = categoriesPath;
        return this;
    }

    public ECommercePrice getActualPrice() {
        return actualPrice;
    }

    public ECommerceProduct setActualPrice(ECommercePrice actualPrice) {
        this.actualPrice = actualPrice;
        return this;
    }

    public ECommercePrice getOriginalPrice() {
        return originalPrice;
    }

    public ECommerceProduct setOriginalPrice(ECommercePrice originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }
}
