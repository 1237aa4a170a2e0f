/*
 * Sends shopping events to Firebase Analytics through one static FirebaseAnalytics instance that
 * every method shares. initialize sets that instance only when DeviceUtils.canUseAnalytics allows
 * it. Each logging method returns at once while the instance is null, so events sent before
 * initialize, or where analytics is not allowed, are dropped rather than queued. The item methods
 * copy fields from an order or menu object into an item Bundle and log it under
 * FirebaseAnalytics.Param.ITEMS; viewItemList puts a list of such Bundles there instead.
 */
package com.mirotra.customer.core.common.analytics.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import rx.functions.Action0;
import modifier.MenuItem2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalyticsHelper {

    /**
     * Stays null until initialize passes the DeviceUtils check, and that null is what turns all
     * tracking in this class off.
     */
    private static FirebaseAnalytics analytics;

    /**
     * A custom key rather than a FirebaseAnalytics.Param constant; beginCheckout uses it for the
     * step number.
     */
    private static final String checkoutStepKey = "checkout_step";

    /**
     * The callback runs whether or not analytics was enabled, so the caller goes on either way; a
     * null callback throws NullPointerException, possibly after the instance is already set.
     */
    @SuppressLint("MissingPermission")
    public static void initialize(Context context, final Action0 loadMoreCallback) {
        if (DeviceUtils.canUseAnalytics(context)) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        loadMoreCallback.call();
    }

    public static void addToCart(OrderItemDto orderItem) {
        if (analytics == null) return;
        if (orderItem != null) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, orderItem.orderItemId);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, orderItem.name);
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, orderItem.categoryName);
            if (orderItem.currency != null) {
                item.putString(FirebaseAnalytics.Param.CURRENCY, orderItem.currency.name());
            }
            // The price is localTotalPrice divided by 100 at two decimals with ROUND_HALF_DOWN:
            // 1234 becomes 12.34, and 1234.5 gives 12.345, which rounds down to 12.34.
            item.putDouble(FirebaseAnalytics.Param.PRICE, orderItem.localTotalPrice.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
            item.putLong(FirebaseAnalytics.Param.QUANTITY, orderItem.quantity);
            Bundle bundle = new Bundle();
            // A single item Bundle goes under ITEMS here, while viewItemList stores an ArrayList
            // of Bundles under the same key.
            bundle.putBundle(FirebaseAnalytics.Param.ITEMS, item);
            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
        }
    }

    public static void beginCheckout(AnalyticsEvent analyticsEvent) {
        if (analytics == null) return;
        Bundle item = new Bundle();
        // analyticsEvent must not be null; only its step is sent, widened to a long.
        item.putLong(checkoutStepKey, analyticsEvent.step);
        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, item);
    }

    public static void removeFromCart(OrderItemDto orderItem) {
        if (analytics == null) return;
        if (orderItem != null) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, orderItem.orderItemId);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, orderItem.name);
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, orderItem.categoryName);
            if (orderItem.currency != null) {
                item.putString(FirebaseAnalytics.Param.CURRENCY, orderItem.currency.name());
            }
            // Here the price comes from getLocalTotalPriceValue, and the quantity is fixed at 1
            // whatever orderItem.quantity holds, so each call records one unit removed.
            item.putDouble(FirebaseAnalytics.Param.PRICE, orderItem.getLocalTotalPriceValue());
            item.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
            Bundle bundle = new Bundle();
            bundle.putBundle(FirebaseAnalytics.Param.ITEMS, item);
            analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle);
        }
    }

    public static void selectContent(MenuItem3 menuItem) {
        if (analytics == null) return;
        if (menuItem != null) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, menuItem.menuItemId);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, menuItem.name);
            // No currency is attached, because this method reads none from the menu item.
            item.putDouble(FirebaseAnalytics.Param.PRICE, menuItem.getPromoPriceValue());
            Bundle bundle = new Bundle();
            bundle.putBundle(FirebaseAnalytics.Param.ITEMS, item);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public static void viewItem(MenuItem2 menuItem) {
        if (analytics == null) return;
        if (menuItem != null) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, menuItem.menuItemId);
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, menuItem.name);
            if (menuItem.currency != null) {
                item.putString(FirebaseAnalytics.Param.CURRENCY, menuItem.currency.name());
            }
            item.putDouble(FirebaseAnalytics.Param.PRICE, menuItem.getPromoPrice());
            Bundle bundle = new Bundle();
            bundle.putBundle(FirebaseAnalytics.Param.ITEMS, item);
            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    public static void viewItemList(List<MenuItem3> menuItems, Currency2 currency) {
        if (analytics == null) return;
        // When StringUtils.isEmpty reports the list empty, no VIEW_ITEM_LIST event is sent at all.
        if (!StringUtils.isEmpty(menuItems)) {
            ArrayList<Bundle> items = new ArrayList<>();
            for (MenuItem3 menuItem : menuItems) {
                Bundle item = new Bundle();
                item.putString(FirebaseAnalytics.Param.ITEM_ID, menuItem.menuItemId);
                item.putString(FirebaseAnalytics.Param.ITEM_NAME, menuItem.name);
                item.putDouble(FirebaseAnalytics.Param.PRICE, menuItem.getPromoPriceValue());
                // The one currency argument is put on every item, and a null currency leaves the
                // key off all of them; a null element in the list throws NullPointerException.
                if (currency != null) {
                    item.putString(FirebaseAnalytics.Param.CURRENCY, currency.name());
                }
                items.add(item);
            }
            Bundle bundle = new Bundle();
            // Bundle is Parcelable, so the whole list can go out as a single event.
            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
        }
    }

}
