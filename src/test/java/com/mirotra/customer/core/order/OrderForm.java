/*
 * Drives the ordering screens of the app under test the way a user's taps would, so the order
 * tests can share the path. The chain runs open → form → cart → menuCart: a store is tapped in the
 * launcher's list, the menu it starts is launched, items are added through their sheets, the
 * menu's cart button opens the cart, and Continue turns that same OrderActivity into the form. The
 * remaining helpers act on that form through its rows, option sheets, time sheet, order type and
 * payment. Screens update asynchronously, so each step waits for the text it needs, or idles the
 * main looper, before the next tap.
 */
package com.mirotra.customer.core.order;

import com.mirotra.customer.core.order.activities.OrderActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yumasoft.ypos.tashkent.customer.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowDialog;

import rx.Single;
import support.App;

/**
 * The order form as a signed-in user reaches it: a store of the launcher's store list (or the menu
 * a scanned code opens), its menu, the items added from their sheets, the menu's cart button, then
 * the cart's Continue.
 */
public final class OrderForm {

    private OrderForm() {
    }

    static OrderActivity open(String store, String category, String... items) {
        Activity main = App.start();
        App.signIn();
        return form(main, store, category, items);
    }

    /** The form of the items, through the cart's Continue, for the user signed in. */
    static OrderActivity form(Activity main, String store, String category, String... items) {
        return form(cart(main, store, category, items));
    }

    /** The form the cart's Continue opens, on the cart's screen. */
    public static OrderActivity form(OrderActivity cart) {
        // Continue does not start another activity: the form replaces the cart inside the same
        // OrderActivity. That is why the cart object is returned once a line starting with "Total:
        // " shows.
        App.click(cart.getWindow().getDecorView(), "Continue");
        App.waitUntil("the order form", () -> App.texts(cart).stream().anyMatch(t -> t.startsWith("Total: ")));
        return cart;
    }

    /** The cart of the items (as menuCart adds them) in the menu of the store the launcher lists. */
    public static OrderActivity cart(Activity main, String store, String category, String... items) {
        App.waitUntil("the store list", () -> App.texts(main).contains(store));
        App.click(main.getWindow().getDecorView(), store);
        // The store tap starts the menu activity. Its intent is taken from the launcher's queue of
        // started activities and launched, so menuCart can drive it.
        return menuCart(App.launch(shadowOf(main).getNextStartedActivity()).get(), category, items);
    }

    /**
     * The cart the menu's cart button opens, once the items of the category are added from their
     * sheets (Add to order, or + for one added before); the menu stays open under it.
     */
    public static OrderActivity menuCart(Activity menu, String category, String... items) {
        // Opening the category lists its items, each labelled with its name plus " (pcs)". Both
        // the wait and the click depend on that exact label.
        App.waitUntil(category, () -> App.texts(menu).contains(category));
        App.click(menu.getWindow().getDecorView(), category);
        for (String item : items) {
            App.waitUntil(item, () -> App.texts(menu).contains(item + " (pcs)"));
            App.click(menu.getWindow().getDecorView(), item + " (pcs)");
            App.idle();
            // The item sheet is a DialogFragment tagged MenuItemFragment, held by the child
            // fragment manager of the fragment in fragmentContainer. If the menu is built any
            // other way, this cast chain throws.
            Dialog sheet = ((DialogFragment) ((FragmentActivity) menu).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                    .getChildFragmentManager().findFragmentByTag("MenuItemFragment")).getDialog();
            View buttons = sheet.getWindow().getDecorView();
            // The sheet shows Add to order the first time an item is added, and + once the item is
            // already in the order. Naming the same item twice therefore gives a quantity of two.
            App.click(buttons, App.texts(buttons).contains("Add to order") ? "Add to order" : "+");
            App.idle();
            // The sheet is cancelled so that the next item's tap, and then the cart button, reach
            // the menu rather than the dialog.
            sheet.cancel();
            App.idle();
        }
        menu.findViewById(R.id.toolbar_cartButton).performClick();
        OrderActivity activity = App.<OrderActivity>launch(shadowOf(menu).getNextStartedActivity()).get();
        App.waitUntil("the cart", () -> App.texts(activity).contains("Continue"));
        return activity;
    }

    /**
     * Picks tomorrow at the hour, store time (UTC+5; the stores the tests serve are open all week), in the
     * time sheet that the row opens, through its date and time pickers, then Done.
     */
    static void pickSlot(OrderActivity activity, String row, int hour) {
        // The slot is built in store time (tomorrow, at the given hour, minute 0) and then read
        // back in the device's zone, because the pickers take local values. With the device in
        // UTC, hour 14 becomes 9:00 local, and an early hour can move the date back a day.
        Calendar slot = Calendar.getInstance(TimeZone.getTimeZone("GMT+5"));
        slot.add(Calendar.DAY_OF_MONTH, 1);
        slot.set(Calendar.HOUR_OF_DAY, hour);
        slot.set(Calendar.MINUTE, 0);
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(slot.getTimeInMillis());
        // The row ignores a tap within 2 s of the last one, or of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        App.click(activity.getWindow().getDecorView(), row);
        App.idle();
        // The row opens a DialogFragment tagged EditOrderTimeBottomSheet. Its date and time fields
        // each open an AlertDialog, which is found as the latest dialog shown.
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EditOrderTimeBottomSheet")).getDialog();
        sheet.findViewById(R.id.order_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dialog_date_picker)).updateDate(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the date is posted to the main looper, so the looper is drained before the
        // time field is tapped; the same happens after the time.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.order_time).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.dialog_time_picker);
        time.setHour(local.get(Calendar.HOUR_OF_DAY));
        // The local minute is divided by 5 before it is set. The 0 set above stays 0, but a zone
        // offset of half an hour would give 30, which is set as 6.
        time.setMinute(local.get(Calendar.MINUTE) / 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.order_timeDone).performClick();
        App.idle();
    }

    /** Types the value into the form's input row under the title and taps the row's apply button. */
    static void enter(OrderActivity activity, String title, String value) {
        View row = row(activity, title);
        // Both details and apply_button are looked up inside the row, so only that row is changed
        // even though other rows use the same ids.
        EditText input = row.findViewById(R.id.details);
        input.requestFocus();
        input.setText(value);
        row.findViewById(R.id.apply_button).performClick();
        App.idle();
    }

    /** The form's row that shows the text. */
    static View row(OrderActivity activity, String text) {
        // Only rows the RecyclerView has laid out as child views are searched, and the first whose
        // texts include the text wins. A row that is not laid out fails just like a missing one,
        // with the list's texts in the message.
        RecyclerView list = activity.findViewById(R.id.orderItemsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in " + App.texts(list));
    }

    /** Taps the row showing the text in the bottom sheet of options (a list whose rows are items). */
    static void choose(OrderActivity activity, String text) {
        // The options sheet must already be showing as ChooserBottomSheetDialog; otherwise the
        // lookup gives null and getDialog throws.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChooserBottomSheetDialog");
        ListView list = sheet.getDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(text)) {
                // The child index is passed as both position and id. It matches the adapter
                // position only while the list is scrolled to its first row.
                list.performItemClick(list.getChildAt(i), i, i);
                App.idle();
                return;
            }
        }
        throw new AssertionError("No option " + text + " in " + App.texts(list));
    }

    /** Delivery, then the address picked in the sheet of the form's address row. */
    static void deliverTo(OrderActivity form, String address) {
        App.click(form.getWindow().getDecorView(), "Delivery");
        // Choosing Delivery is what adds the address row, so the wait comes before the tap. The
        // idle afterwards lets the address sheet show before choose looks it up.
        App.waitUntil("the address row", () -> App.texts(form).contains("Choose a delivery address"));
        App.click(form.getWindow().getDecorView(), "Choose a delivery address");
        App.idle();
        choose(form, address);
    }

    /** Takeout, then the store whose row in Select store starts with the name; the payment row shows. */
    public static void takeoutAt(OrderActivity form, String store) {
        View root = form.getWindow().getDecorView();
        App.click(root, "Takeout");
        App.waitUntil("the takeout", () -> App.texts(form).contains("Takeout time"));
        App.click(root, "Select store");
        // The store list counts as ready once the window's first text is the Select store title
        // and at least one more text, a store, follows it.
        App.waitUntil("the stores", () -> App.texts(form).get(0).equals("Select store") && App.texts(form).size() > 1);
        // The first text that starts with the name is tapped, so a name that prefixes another
        // store's name picks whichever store is listed first. With no match, get() throws
        // NoSuchElementException.
        App.click(root, App.texts(form).stream().filter(t -> t.startsWith(store)).findFirst().get());
        // The payment row appears only once a store is set, which confirms the choice took effect.
        App.waitUntil("the store chosen", () -> App.texts(form).contains("Choose a payment method"));
    }

    /** Cash on site from the payment row's sheet, then Place order. */
    public static void placeWithCash(OrderActivity form) {
        choosePayment(form, "Cash on site");
        App.click(form.getWindow().getDecorView(), "Place order");
    }

    static void choosePayment(OrderActivity form, String method) {
        App.click(form.getWindow().getDecorView(), "Choose a payment method");
        App.idle();
        // The methods may load after the sheet opens, hence the wait for the method's text inside
        // the sheet's own window.
        View sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PaymentInstrumentBottomSheet")).getDialog().getWindow().getDecorView();
        App.waitUntil("the methods", () -> App.texts(sheet).contains(method));
        App.click(sheet, method);
    }

    /**
     * Subscribes to the Single and stores either its value or its error in a one-slot array that
     * the lambdas can write, then waits until the slot is filled. An error is rethrown as an
     * AssertionError carrying it as the cause. The value is cast to whatever T the caller assigns,
     * so a type mismatch fails at the caller. A null success value cannot be told apart from no
     * answer, so it does not end the wait.
     */
    @SuppressWarnings("unchecked")
    public static <T> T await(Single<?> single) {
        Object[] result = new Object[1];
        single.subscribe(r -> result[0] = r, e -> result[0] = e);
        App.waitUntil("an answer", () -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (T) result[0];
    }
}
