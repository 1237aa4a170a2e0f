package com.mirotra.customer.core.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShoppingCartTest {

    /** Job 48: the menu's cart button opens the cart with the item; + and - change its quantity, the last - empties it; Menu opens the tenant's main store's menu. */
    @Test
    public void cartFromTheMenuIsEditedUntilEmpty() {
        Activity cart = openCart(addToCart("s-101", "Espresso (pcs)", "Coffee"));
        App.click(cart.getWindow().getDecorView(), "+");
        assertEquals("2", App.texts(cart.findViewById(R.id.menuItemCount)).get(0));
        App.click(cart.getWindow().getDecorView(), "Menu");
        assertEquals("s-101", shadowOf(cart).getNextStartedActivity().getStringExtra("extra_store_id"));
        App.click(cart.getWindow().getDecorView(), "-");
        App.click(cart.getWindow().getDecorView(), "-");
        App.waitUntil("the empty cart", () -> cart.findViewById(R.id.empty_ui).isShown());
    }

    /** Job 49: a draft kept with more than the store's stock (8 brownies) opens trimmed to it, + stays off, and the rebuilt line keeps its base price. */
    @Test
    public void draftIsTrimmedToTheStock() {
        Activity menu = addToCart("s-101", "Brownie (pcs)", "Food", "Desserts");
        OrderModel orders = Application.getInstance().getOrderModel();
        OrderDto draft = orders.findRecentDraftOrder("s-101", true);
        draft.orderItems.get(0).quantity = 10;
        orders.cacheOrder(draft);
        Activity cart = openCart(menu);
        assertEquals("8", App.texts(cart.findViewById(R.id.menuItemCount)).get(0));
        assertFalse(cart.findViewById(R.id.menuItemAdd).isEnabled());
        assertTrue(App.texts(cart).toString(), App.texts(cart).stream().anyMatch(t -> t.startsWith("Base price: 3")));
    }

    /** Job 50: each store keeps its own draft: another store's menu starts empty, the first store's cart is there on return. */
    @Test
    public void eachStoreKeepsItsDraft() {
        addToCart("s-101", "Espresso (pcs)", "Coffee");
        Activity other = menu("s-102");
        App.waitUntil("the other menu", () -> App.texts(other).contains("Mains"));
        assertFalse(App.texts(other.findViewById(R.id.toolbar_cartButton)).contains("1"));
        assertNull(Application.getInstance().getOrderModel().findRecentDraftOrder("s-102", true));
        Activity again = menu("s-101");
        App.waitUntil("the kept cart", () -> App.texts(again.findViewById(R.id.toolbar_cartButton)).contains("1"));
        assertEquals("s1-espresso", Application.getInstance().getOrderModel().findRecentDraftOrder("s-101", true).orderItems.get(0).menuItemId);
    }

    private static Activity menu(String storeId) {
        return App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class).putExtra("extra_store_id", storeId)).get();
    }

    /** Signs in, opens the store's menu and categories, and adds the item from its sheet. */
    private static Activity addToCart(String storeId, String item, String... categories) {
        App.signIn();
        Activity menu = menu(storeId);
        for (String category : categories) {
            App.waitUntil(category, () -> App.texts(menu).contains(category));
            App.click(menu.getWindow().getDecorView(), category);
        }
        App.waitUntil("the item", () -> App.texts(menu).contains(item));
        App.click(menu.getWindow().getDecorView(), item);
        App.idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().findFragmentByTag("MenuItemFragment");
        App.click(sheet.getDialog().getWindow().getDecorView(), "Add to order");
        App.waitUntil("the cart count", () -> App.texts(menu).contains("Cart (1)"));
        return menu;
    }

    private static Activity openCart(Activity menu) {
        menu.findViewById(R.id.toolbar_cartButton).performClick();
        Activity cart = App.launch(shadowOf(menu).getNextStartedActivity()).get();
        App.waitUntil("the cart", () -> cart.findViewById(R.id.menuItemCount) != null && cart.findViewById(R.id.menuItemCount).isShown());
        return cart;
    }
}
