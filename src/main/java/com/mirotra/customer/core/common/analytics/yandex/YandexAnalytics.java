/*
 * Forwards app launches, page and item views, cart changes, checkout, purchase, user profile and
 * location data to the YandexMetrica library through one Companion object that callers reach as
 * YandexAnalytics.Instance. activate has to run with the Application before the tracking calls,
 * since it builds the library config and turns on activity auto-tracking. Every tracking method
 * first checks isEnabled and returns without reporting when it is false or when its input lacks a
 * field the event needs. The cart, checkout and purchase methods turn order items into
 * ECommerceProduct and ECommerceCartItem objects, report the e-commerce event, and then report a
 * plain named event as well. The static serviceName is shared mutable state, read as the log tag
 * when a deferred deeplink fails.
 */
package com.mirotra.customer.core.common.analytics.yandex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yandex.metrica.DeferredDeeplinkListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.ecommerce.ECommerceAmount;
import com.yandex.metrica.ecommerce.ECommerceCartItem;
import com.yandex.metrica.ecommerce.ECommerceEvent;
import com.yandex.metrica.ecommerce.ECommerceOrder;
import com.yandex.metrica.ecommerce.ECommercePrice;
import com.yandex.metrica.ecommerce.ECommerceProduct;
import com.yandex.metrica.ecommerce.ECommerceScreen;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreAddress;
import modifier.MenuItem2;
import app.config.AppBuildConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import geo.GeoUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class YandexAnalytics {
    public static final int FLAG_NONE = 0;
    /**
     * Holds the single Companion that all callers go through; it is built with the marker
     * constructor because the no-argument constructor is private.
     */
    public static final YandexAnalytics.Companion Instance = new YandexAnalytics.Companion((DefaultConstructorMarker)null);
    /**
     * Used as the logging tag in requestDeeplink's error callback; since it is static, a change
     * made by any caller alters the tag for every later log line.
     */
    private static String serviceName = "YandexMetrica";

    public static final String getServiceName() {
        return serviceName;
    }

    /**
     * Stores the value as given with no null check; the Companion's setter checks for null before
     * delegating here.
     */
    public static final void setServiceName(String name) {
        serviceName = name;
    }

    /**
     * Carries all tracking logic and keeps no fields of its own, so its methods depend only on
     * their arguments, the build config and the static serviceName.
     */
    public static final class Companion {

        // Tracking is active only when an API key is configured.
        public final boolean isEnabled() {
            return AppBuildConfig.OPTIONAL_SECRET != null;
        }

        public final String getServiceName() {
            return YandexAnalytics.getServiceName();
        }

        public final void setServiceName(String name) {
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            YandexAnalytics.setServiceName(name);
        }

        public final void activate(Application application) {
            Intrinsics.checkNotNullParameter(application, "application");
            // The preferences file and the boolean key inside it share the same name, so both have
            // to change together if either is renamed.
            SharedPreferences sp = application.getSharedPreferences("is_first_launch", Context.MODE_PRIVATE);
            // If no preferences object comes back, the method returns early and the library is
            // never activated, which leaves all later report calls going to an unactivated
            // library.
            if(sp == null) {
                return;
            }

            // A missing key reads as true, so only the very first run sees true; the flag is
            // flipped to false straight away, and apply persists it asynchronously, so every later
            // launch reads false.
            boolean firstLaunch = sp.getBoolean("is_first_launch", true);
            if(firstLaunch) {
                sp.edit().putBoolean("is_first_launch", false).apply();
            }

            // Installs that already ran before report their first activation as an update.
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(AppBuildConfig.OPTIONAL_SECRET).handleFirstActivationAsUpdate(!firstLaunch).build();
            Intrinsics.checkNotNullExpressionValue(config, "newConfigBuilder(BuildCo\u2026\n                .build()");
            YandexMetrica.activate(application, config);
            // Auto-tracking is enabled only after activate, because it relies on the library
            // already holding its config.
            YandexMetrica.enableActivityAutoTracking(application);
        }

        /**
         * An intent that carries any extras is not reported as an app open; only an extras-free
         * launch intent produces the report.
         */
        public final void trackAppOpen(final Activity activity, Intent intent) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(intent, "intent");
            if(isEnabled() && intent.getExtras() == null) {
                YandexMetrica.reportAppOpen(activity);
            }

        }

        /**
         * A null item or currency, or an item with no totalPrice, sends nothing. The same price
         * object serves as both the product's actual price and the cart line's price, and the
         * quantity is always 1.0 whatever the item's own quantity is: a totalPrice of 250 with RUB
         * reports one unit at 250 RUB.
         */
        public final void trackAddToCart(OrderItemDto orderItem, Currency2 currency) {
            if(this.isEnabled() && orderItem != null) {
                if(currency == null) {
                    return;
                }

                BigDecimal totalPrice = orderItem.totalPrice;
                if(totalPrice == null) {
                    return;
                }

                ECommercePrice caEcommercePrice = new ECommercePrice(new ECommerceAmount(totalPrice, currency.name()));
                ECommerceProduct caProduct = (new ECommerceProduct(orderItem.menuItemId)).setActualPrice(caEcommercePrice).setName(orderItem.name);
                String categoryName = orderItem.categoryName;
                // A null category becomes a one-element path holding an empty string rather than
                // an empty list, so every product sent here carries exactly one category level.
                ECommerceProduct product = caProduct.setCategoriesPath(CollectionsKt.listOf(categoryName != null?categoryName:""));
                Intrinsics.checkNotNullExpressionValue(product, "ECommerceProduct(orderIt…Item.categoryName ?: \"\"))");
                ECommerceCartItem addedItem = new ECommerceCartItem(product, caEcommercePrice, 1.0D);
                ECommerceEvent event2 = ECommerceEvent.addCartItemEvent(addedItem);
                Intrinsics.checkNotNullExpressionValue(event2, "addCartItemEvent(addedItem)");
                YandexMetrica.reportECommerce(event2);
                // Besides the e-commerce event, a plain "add_to_cart" event goes out with the
                // item's name under "item"; the map is copied by MapsKt.toMap before it is handed
                // to the library.
                Map params = (Map)(new HashMap());
                String itemName = orderItem.name;
                Intrinsics.checkNotNullExpressionValue(itemName, "orderItem.name");
                params.put("item", itemName);
                YandexMetrica.reportEvent("add_to_cart", MapsKt.toMap(params));
            }

        }

        public final void trackPageView(String pageUri) {
            Intrinsics.checkNotNullParameter(pageUri, "pageUri");
            // StringUtils.isEmpty filters out blank page URIs, so only a non-empty URI yields a
            // "start_page" event with the URI under "uri".
            if(this.isEnabled() && !StringUtils.isEmpty(pageUri)) {
                Map rowParam = (Map)(new HashMap());
                rowParam.put("uri", pageUri);
                YandexMetrica.reportEvent("start_page", MapsKt.toMap(rowParam));
            }

        }

        public final void trackEvent(String event) {
            Intrinsics.checkNotNullParameter(event, "event");
            if(this.isEnabled() && !StringUtils.isEmpty(event)) {
                YandexMetrica.reportEvent(event);
            }

        }

        /**
         * The message must be non-empty or nothing is sent. A non-zero code sends an "error" event
         * with both values as strings, so code 404 with "Not found" gives error_code "404" and
         * error_message "Not found". A null or zero code sends the message alone as the event's
         * value.
         */
        public final void trackError(Integer code, String errorMessage) {
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            if(this.isEnabled() && !StringUtils.isEmpty(errorMessage)) {
                if(code != null && code.intValue() != 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("error_code", code.toString());
                    params.put("error_message", errorMessage);
                    YandexMetrica.reportEvent("error", params);
                } else {
                    YandexMetrica.reportEvent("error", errorMessage);
                }
            }

        }

        /**
         * Returns silently when the item or its currency is null. Three reports go out per call: a
         * product card event tied to a screen named "view_item", a product details event with no
         * screen, and a plain "view_item" event carrying the item's name.
         */
        public final void trackItemView(MenuItem2 menuItem) {
            if(this.isEnabled() && menuItem != null) {
                if(menuItem.currency == null) {
                    return;
                }

                // A missing price is written back into the caller's MenuItem2 as ZERO, so the
                // change outlasts this call, and the item is reported at a price of zero.
                if(menuItem.price == null) {
                    menuItem.price = BigDecimal.ZERO;
                }

                ECommerceScreen caScreen = (new ECommerceScreen()).setCategoriesPath(CollectionsKt.listOf(menuItem.categoryName != null?menuItem.categoryName:"")).setName("view_item");
                // The actual price is built from the double value and the original price from the
                // BigDecimal itself; both come from the same price field, so the two prices always
                // match.
                ECommercePrice caEcommercePrice = new ECommercePrice(new ECommerceAmount(menuItem.price.doubleValue(), menuItem.currency.name()));
                ECommercePrice caOldPrice = new ECommercePrice(new ECommerceAmount(menuItem.price != null?menuItem.price:BigDecimal.ZERO, menuItem.currency.name()));
                ECommerceProduct caProduct = new ECommerceProduct(menuItem.menuItemId);
                ECommerceProduct product = caProduct.setActualPrice(caEcommercePrice).setOriginalPrice(caOldPrice).setName(menuItem.name).setCategoriesPath(CollectionsKt.listOf(menuItem.categoryName != null?menuItem.categoryName:""));
                Intrinsics.checkNotNullExpressionValue(product, "ECommerceProduct(menuIte…emVo.categoryName ?: \"\"))");
                ECommerceEvent viewEvent = ECommerceEvent.showProductCardEvent(product, caScreen);
                Intrinsics.checkNotNullExpressionValue(viewEvent, "showProductCardEvent(product, screen)");
                ECommerceEvent productEvent = ECommerceEvent.showProductDetailsEvent(product, (ECommerceScreen)null);
                Intrinsics.checkNotNullExpressionValue(productEvent, "showProductDetailsEvent(product, null)");
                YandexMetrica.reportECommerce(viewEvent);
                YandexMetrica.reportECommerce(productEvent);
                Map params = (Map)(new HashMap());
                String itemName = menuItem.name;
                Intrinsics.checkNotNullExpressionValue(itemName, "menuItemVo.name");
                params.put("item", itemName);
                YandexMetrica.reportEvent("view_item", MapsKt.toMap(params));
            }

        }

        /**
         * Needs a non-null name, which goes under "item" in a "select_item" event; no e-commerce
         * event is built for a selection.
         */
        public final void trackMenuItemSelect(MenuItem3 menuItemDto) {
            Intrinsics.checkNotNullParameter(menuItemDto, "menuItemDto");
            if(this.isEnabled() && menuItemDto.name != null) {
                Map params = (Map)(new HashMap());
                String itemName = menuItemDto.name;
                Intrinsics.checkNotNullExpressionValue(itemName, "menuItemDto.name");
                params.put("item", itemName);
                YandexMetrica.reportEvent("select_item", MapsKt.toMap(params));
            }

        }

        /**
         * Each item sends a screen event named after the item plus a plain "view_item" event, so a
         * list of three items gives six reports, while an empty list gives none.
         */
        public final void trackMenuItemsView(List<MenuItem3> menuItems) {
            Intrinsics.checkNotNullParameter(menuItems, "menuItems");
            if(this.isEnabled() && !StringUtils.isEmptyCollection((Collection)menuItems)) {
                Iterator<MenuItem3> iterator = menuItems.iterator();

                while(iterator.hasNext()) {
                    MenuItem3 item = iterator.next();
                    // Screen names come from item names, and a null category becomes a single
                    // empty-string level, as in the cart methods.
                    ECommerceScreen screen = (new ECommerceScreen()).setCategoriesPath(CollectionsKt.listOf(item.categoryName != null?item.categoryName:"")).setName(item.name);
                    ECommerceEvent viewEvent = ECommerceEvent.showScreenEvent(screen);
                    Intrinsics.checkNotNullExpressionValue(viewEvent, "showScreenEvent(screen)");
                    YandexMetrica.reportECommerce(viewEvent);
                    Map params = (Map)(new HashMap());
                    String itemName = item.name;
                    Intrinsics.checkNotNullExpressionValue(itemName, "item.name");
                    params.put("item", itemName);
                    YandexMetrica.reportEvent("view_item", MapsKt.toMap(params));
                }
            }

        }

        /**
         * Builds one cart item per order line and then sends a single begin-checkout event for the
         * whole order, followed by a bare "order_checkout" event. Nothing is sent when orderItems
         * is null, while an empty list still sends an order with no lines.
         */
        public final void trackBeginCheckout(OrderVo order) {
            Intrinsics.checkNotNullParameter(order, "order");
            if(this.isEnabled() && order.orderItems != null) {
                List arrayProducts = (List)(new ArrayList());
                Collection orderItems = order.orderItems;
                Intrinsics.checkNotNull(orderItems);
                Iterator iterator = orderItems.iterator();

                OrderItemDto orderItem;
                while(iterator.hasNext()) {
                    Object next = iterator.next();
                    orderItem = (OrderItemDto)next;
                    String currencyName;
                    // A line with no currency is priced in RUB, so an order can mix its own
                    // currencies with the RUB fallback line by line.
                    if(orderItem.currency != null) {
                        Currency2 currency = orderItem.currency;
                        Intrinsics.checkNotNull(currency);
                        currencyName = currency.name();
                    } else {
                        currencyName = Currency2.RUB.name();
                    }

                    // The line total, not a unit price, is used both as the product's price and as
                    // the cart line's price.
                    ECommercePrice caEcommercePrice = new ECommercePrice(new ECommerceAmount(orderItem.totalPrice, currencyName));
                    ECommerceProduct caProduct = new ECommerceProduct(orderItem.menuItemId);
                    ECommerceProduct product = caProduct.setActualPrice(caEcommercePrice).setName(orderItem.name);
                    String categoryName = orderItem.categoryName;
                    product = product.setCategoriesPath(CollectionsKt.listOf(categoryName != null?categoryName:""));
                    Intrinsics.checkNotNullExpressionValue(product, "ECommerceProduct(orderIt…Item.categoryName ?: \"\"))");
                    // Quantity is taken from the line's Integer and widened to double: two units
                    // at a total of 300 report quantity 2.0 with price 300.
                    ECommerceCartItem cartItem = new ECommerceCartItem(product, caEcommercePrice, (double)orderItem.quantity.intValue());
                    arrayProducts.add(cartItem);
                }

                // The order id is passed straight through, so checkout and purchase events for one
                // order can be matched only if both receive the same id.
                ECommerceOrder cartOrder = new ECommerceOrder(order.orderId, arrayProducts);
                ECommerceEvent event2 = ECommerceEvent.beginCheckoutEvent(cartOrder);
                Intrinsics.checkNotNullExpressionValue(event2, "beginCheckoutEvent(order)");
                YandexMetrica.reportECommerce(event2);
                YandexMetrica.reportEvent("order_checkout");
            }

        }

        /**
         * The store's title goes under the key "store" in a "store_opened" event; an empty title
         * sends nothing.
         */
        public final void logStoreOpened(String storeName) {
            if(this.isEnabled() && !StringUtils.isEmpty(storeName)) {
                Map params = (Map)(new HashMap());
                params.put("store", storeName);
                YandexMetrica.reportEvent("store_opened", MapsKt.toMap(params));
            }

        }

        public final void trackPromotionView(String promo) {
            Intrinsics.checkNotNullParameter(promo, "promo");
            if(this.isEnabled() && !StringUtils.isEmpty(promo)) {
                Map params = (Map)(new HashMap());
                params.put("view_promotion", promo);
                YandexMetrica.reportEvent("screen_view", MapsKt.toMap(params));
            }

        }

        /**
         * Mirrors trackBeginCheckout, but reads an OrderDto, reports a purchase event and follows
         * it with a plain "purchase" event; the same RUB fallback and line-total pricing apply.
         */
        public final void trackPurchase(OrderDto orderDto) {
            Intrinsics.checkNotNullParameter(orderDto, "orderDto");
            if(this.isEnabled() && orderDto.orderItems != null) {
                List arrayProducts = (List)(new ArrayList());
                Collection orderItems = orderDto.orderItems;
                Intrinsics.checkNotNull(orderItems);
                Iterator iterator = orderItems.iterator();

                OrderItemDto orderItem;
                while(iterator.hasNext()) {
                    Object next = iterator.next();
                    orderItem = (OrderItemDto)next;
                    String currencyName;
                    if(orderItem.currency != null) {
                        Currency2 currency = orderItem.currency;
                        Intrinsics.checkNotNull(currency);
                        currencyName = currency.name();
                    } else {
                        currencyName = Currency2.RUB.name();
                    }

                    ECommercePrice caEcommercePrice = new ECommercePrice(new ECommerceAmount(orderItem.totalPrice, currencyName));
                    ECommerceProduct caProduct = new ECommerceProduct(orderItem.menuItemId);
                    ECommerceProduct product = caProduct.setActualPrice(caEcommercePrice).setName(orderItem.name);
                    String categoryName = orderItem.categoryName;
                    product = product.setCategoriesPath(CollectionsKt.listOf(categoryName != null?categoryName:""));
                    Intrinsics.checkNotNullExpressionValue(product, "ECommerceProduct(orderIt…Item.categoryName ?: \"\"))");
                    ECommerceCartItem cartItem = new ECommerceCartItem(product, caEcommercePrice, (double)orderItem.quantity.intValue());
                    arrayProducts.add(cartItem);
                }

                ECommerceOrder cartOrder = new ECommerceOrder(orderDto.orderId, arrayProducts);
                ECommerceEvent event2 = ECommerceEvent.purchaseEvent(cartOrder);
                Intrinsics.checkNotNullExpressionValue(event2, "purchaseEvent(order)");
                YandexMetrica.reportECommerce(event2);
                YandexMetrica.reportEvent("purchase");
            }

        }

        /**
         * Unlike trackAddToCart, a missing currency falls back to RUB instead of stopping, the
         * price comes from localTotalPrice and not totalPrice, and the item's real quantity is
         * used; only a null localTotalPrice makes the method return without reporting.
         */
        public final void trackRemoveFromCart(OrderItemDto orderItem) {
            if(this.isEnabled() && orderItem != null) {
                Currency2 currency = orderItem.currency;
                String currencyName;
                if(currency != null) {
                    Intrinsics.checkNotNull(currency);
                    currencyName = currency.name();
                } else {
                    currencyName = Currency2.RUB.name();
                }

                BigDecimal localTotalPrice = orderItem.localTotalPrice;
                if(localTotalPrice == null) {
                    return;
                }

                ECommercePrice caEcommercePrice = new ECommercePrice(new ECommerceAmount(localTotalPrice, currencyName));
                ECommerceProduct caProduct = new ECommerceProduct(orderItem.menuItemId);
                ECommerceProduct product = caProduct.setActualPrice(caEcommercePrice).setName(orderItem.name);
                String categoryName = orderItem.categoryName;
                product = product.setCategoriesPath(CollectionsKt.listOf(categoryName != null?categoryName:""));
                Intrinsics.checkNotNullExpressionValue(product, "ECommerceProduct(orderIt…Item.categoryName ?: \"\"))");
                ECommerceCartItem removedItem = new ECommerceCartItem(product, caEcommercePrice, (double)orderItem.quantity.intValue());
                ECommerceEvent event3 = ECommerceEvent.removeCartItemEvent(removedItem);
                Intrinsics.checkNotNullExpressionValue(event3, "removeCartItemEvent(addedItem)");
                YandexMetrica.reportECommerce(event3);
                Map params = (Map)(new HashMap());
                String itemName = orderItem.name;
                Intrinsics.checkNotNullExpressionValue(itemName, "orderItem.name");
                params.put("item", itemName);
                // A plain "remove_from_cart" event follows the e-commerce event with the item's
                // name under "item", matching the add-to-cart pair.
                YandexMetrica.reportEvent("remove_from_cart", MapsKt.toMap(params));
            }

        }

        /**
         * Needs a customerId, or nothing is sent. The profile holds only the full name as its name
         * attribute.
         */
        public final void trackProfile(Profile profile) {
            Intrinsics.checkNotNullParameter(profile, "profile");
            if(this.isEnabled() && profile.customerId != null) {
                UserProfile userProfile = UserProfile.newBuilder().apply(Attribute.name().withValue(profile.getFullName())).build();
                Intrinsics.checkNotNullExpressionValue(userProfile, "newBuilder()\n           \u2026                 .build()");
                // The profile ID is set before the profile is reported, so the library links the
                // name to this customer rather than to whatever ID came before.
                YandexMetrica.setUserProfileID(profile.customerId);
                YandexMetrica.reportUserProfile(userProfile);
            }

        }

        public final void trackLocation(StoreAddress address) {
            Intrinsics.checkNotNullParameter(address, "address");
            // hasCoordinates gates the call, so the numeric latitude and longitude are read only
            // when the address reports having them; both are turned into doubles and passed to
            // GeoUtils to build the location.
            if(this.isEnabled() && address.hasCoordinates()) {
                Number latitude = address.latitude;
                Intrinsics.checkNotNullExpressionValue(latitude, "address.latitude");
                double latitudeValue = latitude.doubleValue();
                Number longitude = address.longitude;
                Intrinsics.checkNotNullExpressionValue(longitude, "address.longitude");
                YandexMetrica.setLocation(GeoUtils.toLocation(latitudeValue, longitude.doubleValue()));
            }

        }

        /**
         * The listener keeps a reference to the activity until the library calls back, and a
         * loaded deeplink is opened on that same activity through Navigation.
         */
        public final void requestDeeplink(final Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            if(this.isEnabled()) {
                YandexMetrica.requestDeferredDeeplink(new DeferredDeeplinkListener() {
                    @Override
                    public void onDeeplinkLoaded(String deeplink) {
                        Intrinsics.checkNotNullParameter(deeplink, "deeplink");
                        Navigation.openDeeplink(activity, deeplink);
                    }

                    @Override
                    public void onError(DeferredDeeplinkListener.Error error, String referrer) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        // Failures are only logged, using serviceName as the tag, with the error
                        // description and the raw referrer string; no navigation takes place.
                        Logger.errorWithTag(YandexAnalytics.Instance.getServiceName(), "Error: " + error.getDescription() + ", unparsed referrer: " + referrer);
                    }
                });
            }

        }

        /**
         * Private, so the only instances come through the marker constructor, which Instance uses
         * once.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
