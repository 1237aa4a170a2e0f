/*
 * Runs the cart that a store's menu opens. It covers changing quantities, reaching the order form,
 * trimming a kept draft to stock, one draft per store, and editing a line's modifiers. addToCart
 * signs in, opens a menu by store id, walks the categories and adds the item from its sheet.
 * openCart then follows the toolbar's cart button into the cart activity. Several tests change the
 * cached draft through OrderModel before the cart opens, to show how the cart handles a draft the
 * menu could not have built.
 */
package com.mirotra.customer.core.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.OrderForm;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.network.dtos.Order;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShoppingCartTest {

    /**
     * The menu's cart button opens the cart with the item; + and - change its quantity, the last - empties it;
     * Menu opens the menu of the cart's own store, Bella Pasta, not the tenant's main store.
     */
    @Test
    public void cartFromTheMenuIsEditedUntilEmpty() {
        // The item starts at 1, + makes 2, and two taps on - bring it to 0, which empties the
        // cart.
        Activity cart = openCart(addToCart("s-102", "Pasta carbonara (pcs)", "Mains"));
        App.click(cart.getWindow().getDecorView(), "+");
        assertEquals("2", App.texts(cart.findViewById(R.id.menuItemCount)).get(0));
        App.click(cart.getWindow().getDecorView(), "Menu");
        // Menu must reopen the store the cart belongs to, s-102.
        assertEquals("s-102", shadowOf(cart).getNextStartedActivity().getStringExtra("extra_store_id"));
        App.click(cart.getWindow().getDecorView(), "-");
        App.click(cart.getWindow().getDecorView(), "-");
        App.waitUntil("the empty cart", () -> cart.findViewById(R.id.empty_ui).isShown());
    }

    /**
     * From the store list: in Bella Pasta's cart, + on the carbonara and - on the salad down to
     * zero are what Continue sends: the form and the stand-in's order hold the carbonara x2 and no salad.
     */
    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    public void cartChangesReachTheForm() {
        Activity main = App.start();
        App.signIn();
        // Opens Bella Pasta's cart with both items from the Mains category.
        OrderActivity cart = OrderForm.cart(main, "Bella Pasta", "Mains", "Pasta carbonara", "Caesar salad");
        tap(cart, "Pasta carbonara", R.id.menuItemAdd);
        tap(cart, "Caesar salad", R.id.menuItemRemove);
        List<String> form = App.texts(OrderForm.form(cart));
        // Items (1) because the salad line is gone. The carbonara shows x2 in a total of 15.34 $.
        assertTrue(form.toString(), form.containsAll(List.of("Items (1)", "x2", "Total: 15.34 $")));
        assertFalse(form.toString(), form.stream().anyMatch(t -> t.startsWith("Caesar salad")));
        // Reads the order back from the server by the presenter's order id. It must hold the
        // carbonara alone, with quantity 2.
        Order order = OrderForm.await(Application.getAppComponent().getOrderRepository().fetchOrderStatus(cart.getOrderPresenter().getOrderId()));
        assertEquals("[Pasta carbonara x2]", order.orderItems.stream().map(i -> i.name + " x" + i.quantity).collect(Collectors.toList()).toString());
    }

    /** A draft kept with more than the store's stock (8 brownies) opens trimmed to it, + stays off, and the rebuilt line keeps its base price. */
    @Test
    public void draftIsTrimmedToTheStock() {
        Activity menu = addToCart("s-101", "Brownie (pcs)", "Food", "Desserts");
        OrderModel orders = Application.getInstance().getOrderModel();
        OrderDto draft = orders.findRecentDraftOrder("s-101", true);
        // The cached draft is raised to 10 brownies, over the stock of 8. cacheOrder stores the
        // change before the cart opens.
        draft.orderItems.get(0).quantity = 10;
        orders.cacheOrder(draft);
        Activity cart = openCart(menu);
        assertEquals("8", App.texts(cart.findViewById(R.id.menuItemCount)).get(0));
        // With the line at the stock limit, the + button is disabled.
        assertFalse(cart.findViewById(R.id.menuItemAdd).isEnabled());
        assertTrue(App.texts(cart).toString(), App.texts(cart).stream().anyMatch(t -> t.startsWith("Base price: 3")));
    }

    /** Each store keeps its own draft: another store's menu starts empty, the first store's cart is there on return. */
    @Test
    public void eachStoreKeepsItsDraft() {
        addToCart("s-101", "Espresso (pcs)", "Coffee");
        Activity other = menu("s-102");
        App.waitUntil("the other menu", () -> App.texts(other).contains("Mains"));
        // The other store's cart button must not show a count of 1, and OrderModel has no draft
        // for it.
        assertFalse(App.texts(other.findViewById(R.id.toolbar_cartButton)).contains("1"));
        assertNull(Application.getInstance().getOrderModel().findRecentDraftOrder("s-102", true));
        Activity again = menu("s-101");
        App.waitUntil("the kept cart", () -> App.texts(again.findViewById(R.id.toolbar_cartButton)).contains("1"));
        // Returning to s-101 must bring back its draft with the espresso's menu item id.
        assertEquals("s1-espresso", Application.getInstance().getOrderModel().findRecentDraftOrder("s-101", true).orderItems.get(0).menuItemId);
    }

    /** A cart line with modifiers (a pizza's size) opens its modifier screen from the cart; its size switched there (Small to Large) and a topping added are in the line. */
    @Test
    public void cartLineModifiersAreChangedFromTheCart() {
        App.signIn();
        Activity main = App.start();
        App.waitUntil("the store list", () -> App.texts(main).contains("Bella Pasta"));
        App.click(main.getWindow().getDecorView(), "Bella Pasta");
        Activity menu = App.launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the categories", () -> App.texts(menu).contains("Mains"));
        App.click(menu.getWindow().getDecorView(), "Mains");
        App.waitUntil("the pizza", () -> App.texts(menu).contains("Pizza Margherita (pcs)"));
        App.click(menu.getWindow().getDecorView(), "Pizza Margherita (pcs)");
        // Two idle passes let the item's sheet attach. sheet casts the fragment it finds, so the
        // sheet must exist by then.
        App.idle();
        App.idle();
        App.click(sheet(menu).getDialog().getWindow().getDecorView(), "Add to order");
        App.waitUntil("the sizes", () -> App.texts(menu).contains("Small"));
        // Small is picked, and the modifier steps are closed with Next, Next and Done. The pizza
        // then starts in the cart with the Small size.
        tap(menu, "Small", R.id.modifier_selectedIndicator);
        for (String step : new String[] {"Next", "Next", "Done"}) tap(menu, step, 0);
        Activity cart = openCart(menu);
        App.click(cart.getWindow().getDecorView(), "Pizza Margherita");
        App.waitUntil("the modifier screen", () -> App.texts(cart).contains("Toppings"));
        // In the cart, the size is switched to Large and Olives is added under Toppings. Each step
        // moves on with Next before Done.
        tap(cart, "Size", 0);
        tap(cart, "Large", R.id.modifier_selectedIndicator);
        tap(cart, "Next", 0);
        tap(cart, "Toppings", 0);
        tap(cart, "Olives", R.id.commonModifierAdd);
        tap(cart, "Next", 0);
        tap(cart, "Done", 0);
        List<OrderItemDto> lines = Application.getInstance().getOrderModel().findRecentDraftOrder("s-102", true).orderItems;
        assertEquals(1, lines.size());
        // The line's description has one modifier per line, with its price in parentheses.
        assertEquals("Large (3)\nOlives (0.90)", lines.get(0).description);
    }

    /** Taps the view with the id in the row showing the label (the label's own clickable view for 0). */
    private static void tap(Activity screen, String label, int id) {
        // Starts at the view showing the label and walks up its parents. With id 0 it stops at the
        // first clickable view, and otherwise at the first ancestor that contains the id. If no
        // ancestor matches, the walk leaves the view tree and the cast fails the test.
        View v = App.find(screen.getWindow().getDecorView(), label);
        while (id == 0 ? !v.isClickable() : v.findViewById(id) == null) v = (View) v.getParent();
        (id == 0 ? v : v.findViewById(id)).performClick();
        App.idle();
    }

    private static DialogFragment sheet(Activity menu) {
        // The sheet is a DialogFragment found under the menu's main fragment, under the
        // MenuItemFragment tag.
        return (DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().findFragmentByTag("MenuItemFragment");
    }

    private static Activity menu(String storeId) {
        // Starts the menu directly with the store id as its extra, the way the store list would.
        return App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class).putExtra("extra_store_id", storeId)).get();
    }

    /** Signs in, opens the store's menu and categories, and adds the item from its sheet. */
    private static Activity addToCart(String storeId, String item, String... categories) {
        App.signIn();
        Activity menu = menu(storeId);
        // Categories are opened in the order given, so nested ones such as Food and then Desserts
        // reach the item.
        for (String category : categories) {
            App.waitUntil(category, () -> App.texts(menu).contains(category));
            App.click(menu.getWindow().getDecorView(), category);
        }
        App.waitUntil("the item", () -> App.texts(menu).contains(item));
        App.click(menu.getWindow().getDecorView(), item);
        App.idle();
        App.click(sheet(menu).getDialog().getWindow().getDecorView(), "Add to order");
        // Cart (1) on the menu confirms the line was added before the test goes on.
        App.waitUntil("the cart count", () -> App.texts(menu).contains("Cart (1)"));
        return menu;
    }

    private static Activity openCart(Activity menu) {
        menu.findViewById(R.id.toolbar_cartButton).performClick();
        Activity cart = App.launch(shadowOf(menu).getNextStartedActivity()).get();
        // The cart counts as open once the quantity view of its first line is shown.
        App.waitUntil("the cart", () -> cart.findViewById(R.id.menuItemCount) != null && cart.findViewById(R.id.menuItemCount).isShown());
        return cart;
    }

    /** A kept draft with more almond-milk cappuccinos (3) than the milk's stock (2) opens with the line listed as unavailable. */
    @Test
    public void draftOverAModifiersStockOpensTheCart() {
        App.signIn();
        Activity menu = menu("s-101");
        App.waitUntil("Coffee", () -> App.texts(menu).contains("Coffee"));
        App.click(menu.getWindow().getDecorView(), "Coffee");
        App.waitUntil("the item", () -> App.texts(menu).contains("Cappuccino (pcs)"));
        App.click(menu.getWindow().getDecorView(), "Cappuccino (pcs)");
        App.idle();
        App.idle();
        App.click(sheet(menu).getDialog().getWindow().getDecorView(), "Add to order");
        App.waitUntil("the modifiers", () -> App.texts(menu).contains("Extra shot"));
        tap(menu, "Next", 0);
        tap(menu, "Almond milk", R.id.item_selectionView);
        ((DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("ModifierItemFragment")).getDialog()
                .findViewById(R.id.modifier_selectedIndicator).performClick();
        App.idle();
        for (String step : new String[] {"Next", "Next", "Done"}) tap(menu, step, 0);
        OrderModel orders = Application.getInstance().getOrderModel();
        OrderDto draft = orders.findRecentDraftOrder("s-101", true);
        // The cached draft is raised to 3 cappuccinos, over the almond milk's stock of 2.
        draft.orderItems.get(0).quantity = 3;
        orders.cacheOrder(draft);
        menu.findViewById(R.id.toolbar_cartButton).performClick();
        Activity cart = App.launch(shadowOf(menu).getNextStartedActivity()).get();
        // Opening the cart must still list the cappuccino, with a line that starts with
        // Unavailable.
        App.waitUntil("the unavailable line", () -> App.texts(cart).contains("Cappuccino")
                && App.texts(cart).stream().anyMatch(t -> t.startsWith("Unavailable: ")));
    }

    /** The cart ends with its total row, the count and the price of all its lines (carbonara x2). */
    @Test
    public void cartShowsItsTotalRow() {
        Activity cart = openCart(addToCart("s-102", "Pasta carbonara (pcs)", "Mains"));
        App.click(cart.getWindow().getDecorView(), "+");
        App.idle();
        List<String> texts = App.texts(cart);
        // After + the carbonara is 2, and the total row shows 2 items at 17 $.
        assertTrue(texts.toString(), texts.containsAll(List.of("2 items", "17 $")));
    }
}
