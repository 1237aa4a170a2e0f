// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

import java.util.List;

/**
 * The screen where something was shown, with its category path.
 */
public class ECommerceScreen {

    private String name;
    private List<String> categoriesPath;

    public String getName() {
        return name;
    }

    public ECommerceScreen setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getCategoriesPath() {
        return categoriesPath;
    }

    public ECommerceScreen setCategoriesPath(List<String> categoriesPath) {
        this.categoriesPath = categoriesPath;
        return this;
    }
}
