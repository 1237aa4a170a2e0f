/*
 * Drives the store menu activity against the backend: opening it from the store list, categories,
 * search, the item sheet, modifier steps, stock limits, weighed items, a future menu date, toolbar
 * links and a retry after a failed load. Helpers launch the menu for a store and wait for a
 * category, open a category and wait for an item, and tap a button inside a list row found by its
 * label. The item and modifier sheets are reached by fragment tag in the child manager of the
 * fragment in the menu's container. Cart checks read the store's most recent draft order from the
 * app's order model, so they see what the screens stored, not only what they display.
 */
package com.mirotra.customer.core.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.MenuModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import backend.Backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.App;
import support.AppTestRunner;

/** The store menu: from the store list, by category, search, item sheet, modifiers, weight, future date, cart, details. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StoreMenuTest {

    /**
     * Launches the menu with only the store id extra and returns once the given category text
     * shows.
     */
    private static Activity menu(String storeId, String category) {
        Activity a = App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class)
                .putExtra("extra_store_id", storeId)).get();
        App.waitUntil("the categories", () -> App.texts(a).contains(category));
        return a;
    }

    /**
     * Clicks the category label anywhere on screen, then waits for an item text that proves its
     * contents loaded.
     */
    private static void open(Activity a, String category, String item) {
        App.click(a.getWindow().getDecorView(), category);
        App.waitUntil(item, () -> App.texts(a).contains(item));
    }

    /** Taps the view with the given id in the list row showing the label. */
    private static void tap(View root, String label, int id) {
        // Climbs from the label to its first ancestor that contains the id, the row holding both;
        // the label must be on screen, or find returns null.
        View v = find(root, label);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        v.findViewById(id).performClick();
        App.idle();
    }

    private static View find(View v, String label) {
        // Depth-first search in child order for the first TextView whose text equals the label
        // exactly; contentEquals also accepts styled text.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * The sheet must be showing: its dialog's decor view holds the sheet's content.
     */
    private static View sheet(Activity a, String tag) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().findFragmentByTag(tag);
        return f.getDialog().getWindow().getDecorView();
    }

    private static List<OrderItemDto> cart(String storeId) {
        // With no draft order for the store this lookup fails, so a test that expects an empty
        // cart calls findRecentDraftOrder itself.
        return Application.getInstance().getOrderModel().findRecentDraftOrder(storeId, true).orderItems;
    }

    /**
     * A store of the list opens its menu; a category with subcategories shows them, a
     * leaf its items after its parent's own; back from those shows the subcategories again, and
     * back from the subcategories (the one category tapped to reach them) leaves the menu.
     */
    @Test
    public void menuOpensFromTheStoreListByCategory() {
        Activity main = App.start();
        App.waitUntil("the store list", () -> App.texts(main).contains("Central Coffee"));
        App.click(main.getWindow().getDecorView(), "Central Coffee");
        // Clicking the store starts the menu activity, and the started intent is launched here by
        // hand.
        Activity a = App.launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the categories", () -> App.texts(a).contains("Food"));
        assertTrue(App.texts(a).containsAll(Arrays.asList("Central Coffee", "About us", "New", "Popular", "Coffee")));
        open(a, "Food", "Desserts");
        // Inside Food, the top-level Coffee category is no longer listed.
        assertFalse(App.texts(a).contains("Coffee"));
        open(a, "Desserts", "Cheesecake (pcs)");
        List<String> texts = App.texts(a);
        // The parent's own item, the croissant, comes before the leaf's cheesecake.
        assertTrue(texts.indexOf("Croissant (pcs)") < texts.indexOf("Cheesecake (pcs)"));
        // The text right after an item's name is its stock label.
        assertEquals("Out of stock", texts.get(texts.indexOf("Cheesecake (pcs)") + 1));
        // The first back press returns from the leaf to the subcategories without finishing the
        // activity.
        a.onBackPressed();
        App.waitUntil("the subcategories", () -> App.texts(a).contains("Desserts") && !App.texts(a).contains("Cheesecake (pcs)"));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The search field lists once each item whose name holds the query, also those in New or Popular. */
    @Test
    public void searchListsMatchingItems() {
        Activity a = menu("s-101", "Coffee");
        SearchView search = a.findViewById(R.id.searchView);
        search.setIconified(false);
        search.requestFocus();
        // The query is in capitals and submitted at once.
        search.setQuery("RO", true);
        App.waitUntil("the results", () -> App.texts(a).contains("Brownie"));
        RecyclerView results = a.findViewById(R.id.restaurantMenuItemsList);
        // Two rows, brownie and croissant, both containing ro regardless of case.
        assertEquals(2, results.getAdapter().getItemCount());
        assertTrue(App.texts(a).contains("Croissant"));
    }

    /**
     * The item's sheet leads to the modifier screen: at most 2 extra shots, Next only once the
     * required milk is chosen (here in the modifier's own sheet), then the syrup; the cart line holds them.
     */
    @Test
    public void itemWithModifiersGoesIntoTheCart() {
        Activity a = menu("s-101", "Coffee");
        open(a, "Coffee", "Cappuccino (pcs)");
        View root = a.getWindow().getDecorView();
        App.click(root, "Cappuccino (pcs)");
        App.idle();
        App.idle();
        App.click(sheet(a, "MenuItemFragment"), "Add to order");
        App.waitUntil("the modifiers", () -> App.texts(a).contains("Extra shot"));
        // Three taps on add, but the count stops at 2.
        for (int i = 0; i < 3; i++) tap(root, "Extra shot", R.id.commonModifierAdd);
        assertTrue(App.texts(a).contains("2"));
        App.click(root, "Next");
        App.idle();
        assertFalse(App.texts(a).contains("Next"));
        tap(root, "Oat milk", R.id.item_selectionView);
        // The modifier sheet shows an initial, the name and the price.
        assertEquals(Arrays.asList("O", "Oat milk", "0.50 $"), App.texts(sheet(a, "ModifierItemFragment")));
        sheet(a, "ModifierItemFragment").findViewById(R.id.modifier_selectedIndicator).performClick();
        App.idle();
        App.click(root, "Next");
        App.idle();
        tap(root, "Vanilla syrup", R.id.commonModifierAdd);
        App.click(root, "Next");
        App.idle();
        App.click(root, "Done");
        App.idle();
        OrderItemDto line = cart("s-101").get(0);
        // Each modifier gets its own line; a quantity above 1 is written as count x unit price, as
        // in 2 x 0.80.
        assertEquals("Extra shot (2 x 0.80)\nOat milk (0.50)\nVanilla syrup (0.40)", line.description);
        // compareTo checks the total by value, ignoring the scale that equals would compare.
        assertEquals(0, new BigDecimal("5.06").compareTo(line.totalPrice));
    }

    /** A modifier's sheet that the system rebuilds, as on a rotation, has lost the item it answers to, and closes. */
    @Test
    public void aRebuiltModifierSheetCloses() {
        ActivityController<Activity> screen = App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class)
                .putExtra("extra_store_id", "s-101"));
        Activity a = screen.get();
        App.waitUntil("the categories", () -> App.texts(a).contains("Coffee"));
        open(a, "Coffee", "Cappuccino (pcs)");
        App.click(a.getWindow().getDecorView(), "Cappuccino (pcs)");
        App.idle();
        App.idle();
        App.click(sheet(a, "MenuItemFragment"), "Add to order");
        App.waitUntil("the modifiers", () -> App.texts(a).contains("Extra shot"));
        App.click(a.getWindow().getDecorView(), "Next");
        App.idle();
        tap(a.getWindow().getDecorView(), "Oat milk", R.id.item_selectionView);
        // Makes sure the modifier sheet exists before the rebuild.
        sheet(a, "ModifierItemFragment");
        // recreate destroys the activity and builds it again from its saved state, fragments
        // included.
        Activity rebuilt = screen.recreate().get();
        App.idle();
        assertNull(((FragmentActivity) rebuilt).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("ModifierItemFragment"));
    }

    /** An item's sheet closed at once, before it has told the menu it shows, leaves the menu as it was. */
    @Test
    public void itemSheetClosedAtOnceLeavesTheMenu() {
        Activity a = menu("s-101", "Coffee");
        open(a, "Coffee", "Espresso (pcs)");
        App.click(a.getWindow().getDecorView(), "Espresso (pcs)");
        // One pass of the main looper shows the sheet, and it is cancelled right after.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().findFragmentByTag("MenuItemFragment");
        sheet.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        App.idle();
        // The sheet is gone and the item list is still in place.
        assertFalse(sheet.isAdded());
        assertTrue(App.texts(a).contains("Espresso (pcs)"));
    }

    /**
     * Stock rule of the item's sheet: with more extra shots in the cart than in stock, an item
     * that offers the shot too (here the espresso) is refused, naming the shot.
     */
    @Test
    public void itemSheetStopsAtTheStockOfAModifierInTheCart() throws IOException {
        // The served data is changed before the menu loads: the shot modifier of the second item
        // gets a stock of 1, and a copy of it is added to the first item's modifiers.
        App.serve(seed -> {
            JsonArray items = seed.getAsJsonArray("stores").get(0).getAsJsonObject().getAsJsonArray("_menu").get(0)
                    .getAsJsonObject().getAsJsonArray("menuItems");
            JsonObject shot = items.get(1).getAsJsonObject().getAsJsonArray("relatedModifiers").get(0).getAsJsonObject();
            shot.addProperty("_stock", 1);
            // deepCopy keeps the two items from sharing one JSON object.
            items.get(0).getAsJsonObject().getAsJsonArray("relatedModifiers").add(shot.deepCopy());
        });
        Activity a = menu("s-101", "Coffee");
        open(a, "Coffee", "Cappuccino (pcs)");
        View root = a.getWindow().getDecorView();
        App.click(root, "Cappuccino (pcs)");
        App.idle();
        App.click(sheet(a, "MenuItemFragment"), "Add to order");
        App.waitUntil("the modifiers", () -> App.texts(a).contains("Extra shot"));
        // Two shots go into the cart, one more than the stock of 1.
        for (int i = 0; i < 2; i++) tap(root, "Extra shot", R.id.commonModifierAdd);
        App.click(root, "Next");
        App.idle();
        tap(root, "Oat milk", R.id.item_selectionView);
        sheet(a, "ModifierItemFragment").findViewById(R.id.modifier_selectedIndicator).performClick();
        App.idle();
        // Next, Next and Done pass the remaining modifier steps and add the line.
        for (String step : Arrays.asList("Next", "Next", "Done")) {
            App.click(root, step);
            App.idle();
        }
        assertEquals(2, (int) cart("s-101").get(0).relatedModifiers.get(0).quantity);
        App.click(root, "Espresso (pcs)");
        App.idle();
        App.click(sheet(a, "MenuItemFragment"), "Add to order");
        // The shot is asked for again through another item and refused, since the 2 already in the
        // cart exceed the stock of 1.
        assertEquals("Only 1 of Extra shot available", ShadowToast.getTextOfLatestToast());
        App.idle();
        assertFalse(App.texts(a).contains("Next"));
        // No second line was added.
        assertEquals(1, cart("s-101").size());
    }

    /** Cart quantities from the item's sheet: Add to order, then + and - change the line, down to none. */
    @Test
    public void itemSheetChangesTheCartQuantity() {
        Activity a = menu("s-101", "Coffee");
        open(a, "Coffee", "Espresso (pcs)");
        App.click(a.getWindow().getDecorView(), "Espresso (pcs)");
        App.idle();
        App.idle();
        View sheet = sheet(a, "MenuItemFragment");
        App.click(sheet, "Add to order");
        App.idle();
        App.click(sheet, "+");
        // Plus raises the line to 2, so localPrice becomes 2.00, compared by value.
        assertEquals(2, (int) cart("s-101").get(0).quantity);
        assertEquals(0, new BigDecimal("2.00").compareTo(cart("s-101").get(0).localPrice));
        App.click(sheet, "-");
        // Two minus taps take the quantity from 2 to 0, which removes the line; the toolbar count
        // then shows empty text rather than 0.
        App.click(sheet, "-");
        App.idle();
        assertTrue(cart("s-101").isEmpty());
        assertEquals("", ((TextView) a.findViewById(R.id.toolbar_cartQuantity)).getText().toString());
    }

    /** A weighed item asks for the weight and costs its promo price times it; the line is named with the weight. */
    @Test
    public void weighedItemIsAddedByWeight() {
        Activity a = menu("s-101", "Coffee");
        open(a, "Coffee", "Coffee beans, per kg (kg)");
        tap(a.getWindow().getDecorView(), "Coffee beans, per kg (kg)", R.id.item_addToCartButton);
        ((EditText) a.findViewById(R.id.measureAmount)).setText("0.5");
        // The button's price follows the typed weight: 0.5 kg gives 9.60, so the per-kilogram
        // price is 19.20.
        assertTrue(App.texts(a).contains("Add for 9.60 $"));
        a.findViewById(R.id.measureDone).performClick();
        App.idle();
        OrderItemDto line = cart("s-101").get(0);
        // The typed weight and unit follow the item's name in the line name.
        assertEquals("Coffee beans, per kg 0.5 kg", line.name);
        assertEquals(0, new BigDecimal("0.5").compareTo(line.weight));
        assertEquals(0, new BigDecimal("9.60").compareTo(line.totalPrice));
    }

    /** A later menu date brings the items on sale from then (the stollen from December 2099). */
    @Test
    public void futureMenuDateShowsThatDaysMenu() {
        Activity a = menu("s-201", "Bread");
        View root = a.getWindow().getDecorView();
        // Current time opens the date choice, and the date text is then clicked to open the
        // picker.
        App.click(root, "Current time");
        App.idle();
        App.click(root, ((TextView) a.findViewById(R.id.order_date)).getText().toString());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dialog_date_picker)).updateDate(2099, Calendar.DECEMBER, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        App.click(root, "Done");

        // Both the date row and the model's stored date must reflect the choice.
        App.waitUntil("the date row", () -> ((TextView) a.findViewById(R.id.menu_futureDate)).getText().toString().startsWith("Dec 5, 2099"));
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(MenuModel.getInstance().getFutureMenuDate("s-201"));
        assertEquals(2099, chosen.get(Calendar.YEAR));
        App.waitUntil("that day's categories", () -> App.texts(a).contains("Bread"));
        open(a, "Bread", "Christmas stollen (pcs)");
    }

    /** The toolbar's cart opens the order screen for the store, its 'About us' the store's details. */
    @Test
    public void toolbarOpensTheCartAndTheStoreDetails() {
        Activity a = menu("s-101", "Coffee");
        App.click(a.getWindow().getDecorView(), "About us");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s-101", details.getStringExtra("extra_store_id"));
        open(a, "Coffee", "Espresso (pcs)");
        tap(a.getWindow().getDecorView(), "Espresso (pcs)", R.id.item_addToCartButton);
        // One quick add shows 1 on the toolbar badge.
        assertEquals("1", ((TextView) a.findViewById(R.id.toolbar_cartQuantity)).getText().toString());
        a.findViewById(R.id.toolbar_cartButton).performClick();
        Intent cart = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("s-101", cart.getStringExtra("store_id"));
    }

    /** Stock rule of the menu's quick add: an item out of stock is refused, a stocked one stops at its stock. */
    @Test
    public void quickAddStopsAtTheStock() {
        Activity a = menu("s-101", "Food");
        open(a, "Food", "Desserts");
        open(a, "Desserts", "Croissant (pcs)");
        View root = a.getWindow().getDecorView();
        tap(root, "Cheesecake (pcs)", R.id.item_addToCartButton);
        // A stock of 0 refuses the first add, and no draft order is created at all.
        assertEquals("Only 0 of Cheesecake available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Application.getInstance().getOrderModel().findRecentDraftOrder("s-101", true));
        // Six adds against a stock of 5: the sixth is refused and the line stays at 5.
        for (int i = 0; i < 6; i++) tap(root, "Croissant (pcs)", R.id.item_addToCartButton);
        assertEquals("Only 5 of Croissant available", ShadowToast.getTextOfLatestToast());
        assertEquals(5, (int) cart("s-101").get(0).quantity);
    }

    /** A menu that could not load shows why, and Try again loads it once the server answers. */
    @Test
    public void failedMenuLoadIsRetried() throws Exception {
        // The port is kept so the backend can start again on the same address the app already
        // uses.
        int port = URI.create(Backend.apiUrl()).getPort();
        Backend.stop();
        Activity a = App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class)
                .putExtra("extra_store_id", "s-101")).get();
        App.waitUntil("the error", () -> App.texts(a).contains("Try again"));
        Backend.start(port);
        App.click(a.getWindow().getDecorView(), "Try again");
        App.waitUntil("the categories", () -> App.texts(a).contains("Coffee"));
    }
}
