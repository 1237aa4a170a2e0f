// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.ecommerce;

/**
 * An e-commerce event: its type and what it is about.
 */
public class ECommerceEvent {

    private final String type;
    private final Object subject;
    private final ECommerceScreen screen;

    private ECommerceEvent(String type, Object subject, ECommerceScreen screen) {
        this.type = type;
        this.subject = subject;
        this.screen = screen;
    }

    public static ECommerceEvent showScreenEvent(ECommerceScreen screen) {
        return new ECommerceEvent("show_screen", null, screen);
    }

    public static ECommerceEvent showProductCardEvent(ECommerceProduct product, ECommerceScreen screen) {
        return new ECommerceEvent("show_product_card", product, screen);
    }

    public static ECommerceEvent showProductDetailsEvent(ECommerceProduct product, ECommerceScreen screen) {
        return new ECommerceEvent("show_product_details", product, screen);
    }

    public static ECommerceEvent addCartItemEvent(ECommerceCartItem item) {
        return new ECommerceEvent("add_cart_item", item, null);
    }

    public static ECommerceEvent removeCartItemEvent(ECommerceCartItem item) {
        return new ECommerceEvent("remove_cart_item", item, null);
    }

    public static ECommerceEvent beginCheckoutEvent(ECommerceOrder order) {
        return new ECommerceEvent("begin_checkout", order, null);
    }

    public static ECommerceEvent purchaseEvent(ECommerceOrder order) {
        return new ECommerceEvent("purchase", order, null);
    }

    public String getType() {
        return type;
    }

    /** The product, cart item or order the event is about, or null for a screen event. */
    public Object getSubject() {
        return subject;
    }

    public ECommerceScreen getScreen() {
        return screen;
    }
}
