/*
 * Checks the order form of a draft at Bella Pasta end to end: each test reaches the form through
 * OrderForm.open and then changes one field. After each change the test reads the form's texts,
 * toasts and dialogs. Totals come from the backend's reply, so each expected amount holds only for
 * the items that test added. Waits and looper idling sit between taps because the form updates
 * asynchronously. The 4000dp-tall screen set in @Config gives the form's list room to lay out all
 * its rows.
 */
package com.mirotra.customer.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.views.floorplan.TableView;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.network.dtos.Order;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.App;
import support.AppTestRunner;

/**
 * The order form of a draft at Bella Pasta (tax added, 10 % dine-in service fee, floor plan, two
 * delivery zones), from the cart's Continue: each field the user sets goes to the stand-in, and the
 * form shows the totals it computes.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class OrderFormTest {

    private static View root(OrderActivity form) {
        return form.getWindow().getDecorView();
    }

    /**
     * Waits until some text on the form equals the text exactly; a text that is only part of a
     * longer string never matches.
     */
    private static void waitFor(OrderActivity form, String text) {
        App.waitUntil(text, () -> App.texts(form).contains(text));
    }

    /**
     * From the store list: Bella Pasta's menu, two items from their sheets, the menu's cart
     * button and Continue open the form on the draft, dine-in by default, with the stand-in's
     * totals; back in the cart, a note written on the first item is kept on it only.
     */
    @Test
    public void formOpensFromTheMenuWithTheServersTotal() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara", "Caesar salad");
        List<String> texts = App.texts(form);
        for (String shown : List.of("Reservation time", "As soon as possible", "Choose a table", "Items (2)",
                "Pasta carbonara", "Caesar salad", "Total: 13.69 $")) {
            // Unlike waitFor, this check runs on the joined texts, so a value such as "Items (2)"
            // passes even when it is part of a longer text.
            assertTrue(shown + " in " + texts, texts.toString().contains(shown));
        }
        // Back on the form returns to the cart within the same activity rather than finishing it.
        form.onBackPressed();
        App.waitUntil("the cart", () -> App.texts(form).contains("Continue"));
        // findViewById returns the first item_note in the hierarchy, which belongs to the first
        // item. That is why the note is expected on item 0 and not on item 1.
        form.findViewById(R.id.item_note).performClick();
        App.waitUntil("the note screen", () -> form.findViewById(R.id.note_edit_done) != null);
        ((EditText) form.findViewById(R.id.user_notes)).setText("No pepper");
        form.findViewById(R.id.note_edit_done).performClick();
        waitFor(form, "No pepper");
        // The note is read back from the local draft kept for store s-102, looked up through the
        // order model.
        List<OrderItemDto> items = Application.getInstance().getOrderModel().findRecentDraftOrder("s-102", true).orderItems;
        assertEquals("No pepper", items.get(0).note);
        assertEquals(null, items.get(1).note);
    }

    /** Takeout drops the table and the dine-in service fee the stand-in charged. */
    @Test
    public void orderTypeChangesTheRowsAndTheTotal() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara", "Caesar salad");
        // Switching to takeout reprices the order: the total falls by 1.16, from 13.69 to 12.53,
        // and the table row gives way to the takeout time row.
        App.click(root(form), "Takeout");
        waitFor(form, "Total: 12.53 $");
        assertTrue(App.texts(form).contains("Takeout time"));
        assertFalse(App.texts(form).contains("Choose a table"));
    }

    /** The order type at Central Coffee, which offers takeout and dine in: the bar shows just those two buttons. */
    @Test
    public void orderTypeBarShowsTheStoresTypes() {
        OrderActivity form = OrderForm.open("Central Coffee", "Coffee", "Espresso");
        // The toggle bar's texts are compared as a whole list, so an extra type or a different
        // order fails the test.
        assertEquals(List.of("Takeout", "Dine in"), App.texts(form.findViewById(R.id.toggle_buttons)));
        assertFalse(form.findViewById(R.id.order_type1).isShown());
    }

    /** A dine-in slot from the date and time pickers, then takeout in 10 minutes from the options. */
    @Test
    public void orderTimeIsASlotOrInMinutes() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        // Hour 14 at UTC+5 is 9:00 UTC, which is what the next assertion expects the form to show.
        OrderForm.pickSlot(form, "Reservation time", 14);
        assertTrue(App.texts(form).toString(), App.texts(form).stream().anyMatch(t -> t.endsWith("9:00 AM") && t.startsWith("Dec")));
        App.click(root(form), "Takeout");
        waitFor(form, "Takeout time");
        // Three seconds pass on the main looper so that the row's tap guard accepts the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        App.click(root(form), "Takeout time");
        App.idle();
        // The clock is read just before the option is chosen. The expected text is that moment
        // plus 600,000 ms (ten minutes), formatted the way the app formats dates.
        long now = System.currentTimeMillis();
        OrderForm.choose(form, "in 10 minutes");
        String in10 = FormatHelper.formatDateTimeByLocale(new Date(now + 600_000));
        waitFor(form, in10);
    }

    /**
     * An address outside the zones is refused, one inside is set and the delivery is priced;
     * the order, below that zone's minimum (10), shows the minimum on the button, not the store as too busy.
     */
    @Test
    public void deliveryAddressMustLieInAZone() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        App.click(root(form), "Delivery");
        waitFor(form, "Choose a delivery address");
        App.click(root(form), "Choose a delivery address");
        App.idle();
        // The sheet stays open after a refused address, so the second address is chosen in it
        // without reopening the row.
        OrderForm.choose(form, "Lake Road 1, Lakeside");
        assertEquals("The address is outside the delivery zone", ShadowToast.getTextOfLatestToast());
        OrderForm.choose(form, "Harbour Road 9, Springfield");
        waitFor(form, "Total: 10.26 $");
        assertTrue(App.texts(OrderForm.row(form, "Delivery address")).get(1).startsWith("Harbour Road 9, Springfield"));
        // One item stays below the zone's minimum, so the button must show the minimum message.
        assertTrue(App.texts(form).toString(), App.texts(form).contains("The minimum order amount for delivery is 10"));
    }

    /**
     * The store row lists the stores of the order's type; the one chosen is the order's
     * store, and the form stops asking for one (and tells a slot at 3:00, out of the open hours,
     * closed: Bella Pasta is served closed from 2:00 to 4:00 tomorrow, store time).
     */
    @Test
    public void storeIsChosenFromTheStoreList() throws Exception {
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+5"));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // closed counts seconds from the start of the week, where DAY_OF_WEEK 1 is Sunday. If
        // tomorrow is a Wednesday (4), this gives 3 × 86,400 + 2 × 3,600 = 266,400, and the
        // reopening two hours later is 273,600.
        int closed = (tomorrow.get(Calendar.DAY_OF_WEEK) - 1) * 86400 + 2 * 3600;
        // Before the app starts, the second seeded store gets new openHours. The bounds run from 0
        // through the closing and reopening to the week's end, 7 × 86,400.
        App.serve(seed -> seed.getAsJsonArray("stores").get(1).getAsJsonObject()
                .add("openHours", AppTestRunner.openHours(0, closed, closed + 2 * 3600, 7 * 86400)));
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        App.click(root(form), "Select store");
        App.waitUntil("the stores", () -> App.texts(form).get(0).equals("Select store") && App.texts(form).size() > 1);
        App.click(root(form), App.texts(form).stream().filter(t -> t.startsWith("Bella Pasta")).findFirst().get());
        waitFor(form, "Reservation time");
        App.idle();
        assertTrue(App.texts(form).contains("Bella Pasta"));
        // Once a store is chosen, the form no longer shows Select store.
        assertFalse(App.texts(form).toString(), App.texts(form).contains("Select store"));
        // Hour 3 store time falls inside the closed window from 2:00 to 4:00, so the form must
        // show the closed message.
        OrderForm.pickSlot(form, "Reservation time", 3);
        waitFor(form, "We are closed");
    }

    /** After the store list: the total, takeout chosen once it closed, is the stand-in's amount. */
    @Test
    public void totalFollowsTheOrderAfterTheStoreList() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        App.click(root(form), "Select store");
        App.waitUntil("the stores", () -> App.texts(form).get(0).equals("Select store") && App.texts(form).size() > 1);
        App.click(root(form), App.texts(form).stream().filter(t -> t.startsWith("Bella Pasta")).findFirst().get());
        waitFor(form, "Reservation time");
        App.click(root(form), "Takeout");
        waitFor(form, "Takeout time");
        App.idle();
        // The expected total is fetched for the form's order id and formatted with the store's
        // price format. The check therefore follows whatever amount the backend returns after
        // takeout.
        Order order = OrderForm.await(Application.getAppComponent().getOrderRepository().fetchOrderStatus(form.getOrderPresenter().getOrderId()));
        waitFor(form, "Total: " + FormatHelper.formatStorePrice(order.amount, order.store));
    }

    /** A table tapped on the floor plan is set on the order. */
    @Test
    public void tableIsChosenOnTheFloorPlan() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        App.click(root(form), "Choose a table");
        TableView[] table = new TableView[1];
        // The floor plan loads asynchronously; the one-slot array keeps the TableView the wait
        // found so it can be tapped afterwards.
        App.waitUntil("the floor plan", () -> (table[0] = findTable((ViewGroup) root(form))) != null);
        table[0].performClick();
        waitFor(form, "Table 1");
    }

    /**
     * Searches depth first in child order and returns the first TableView under the group, or null
     * if there is none.
     */
    private static TableView findTable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TableView found = child instanceof TableView ? (TableView) child
                    : child instanceof ViewGroup ? findTable((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Party size (kept on the device), an expired promo code refused (the retry
     * dialog cancelled, the order as the stand-in kept it), a valid code, then more points than
     * the user has (the 3 there are spent); the stand-in's total follows.
     */
    @Test
    public void partySizePromoCodeAndPointsChangeTheOrder() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        // The first "+" on the form is expected to be the party-size stepper; the third text of
        // its row must then read 2.
        App.click(root(form), "+");
        assertEquals("2", App.texts(OrderForm.row(form, "Number of people")).get(2));
        // The dialog showing before the code is entered is kept, so the refusal can be recognised
        // as a newer dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        OrderForm.enter(form, "Promo codes", "OLD20");
        App.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != before);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Promo code invalid", App.texts(retry.getWindow().getDecorView()).get(0));
        // Cancelling the retry dialog leaves the refused code off the order, which shows as the
        // row no longer displaying OLD20.
        retry.cancel();
        App.waitUntil("the order as the stand-in kept it", () -> !App.texts(OrderForm.row(form, "Promo codes")).contains("OLD20"));
        OrderForm.enter(form, "Promo codes", "WELCOME10");
        waitFor(form, "Total: 8.12 $");
        // The test asks for more points than the user has: only 3 are applied, and the total drops
        // by 3.00, from 8.12 to 5.12.
        OrderForm.enter(form, "Use points", "999");
        waitFor(form, "Total: 5.12 $");
        assertTrue(App.texts(form).contains("Points to use: 3"));
    }

    /** Cash shows the change-from row, which refuses less than the order's amount. */
    @Test
    public void changeFromIsAtLeastTheAmount() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        App.click(root(form), "Choose a payment method");
        DialogFragment[] sheet = new DialogFragment[1];
        // The fragment and its dialog appear at different times, so the wait needs both before the
        // methods can be read.
        App.waitUntil("the payment methods", () -> (sheet[0] = (DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("PaymentInstrumentBottomSheet")) != null && sheet[0].getDialog() != null);
        App.idle();
        App.click(sheet[0].getDialog().getWindow().getDecorView(), "Cash on site");
        waitFor(form, "Change from");
        // 5 is below the order's amount and is refused with a toast; 20 is then accepted and shown
        // with the currency sign.
        OrderForm.enter(form, "Change from", "5");
        assertEquals("The amount must be equal to or greater than the order amount", ShadowToast.getTextOfLatestToast());
        OrderForm.enter(form, "Change from", "20");
        waitFor(form, "20 $");
    }

    /**
     * A third-party loyalty card [its row shows only in builds with third-party points, so it starts here from the
     * presenter the row calls]: the card form writes the card and the choice at the head of the
     * order's notes; back returns to the form.
     */
    @Test
    public void thirdPartyCardGoesIntoTheNotes() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        // Calling the presenter opens the notes screen inside the form's activity, where the card
        // fields are filled in.
        form.getOrderPresenter().onNotesRequested();
        App.idle();
        form.findViewById(R.id.have_card).performClick();
        ((EditText) form.findViewById(R.id.card_number)).setText("7001");
        form.findViewById(R.id.keep_points).performClick();
        form.findViewById(R.id.edit_done).performClick();
        // Back leaves the notes screen for the form, where the notes row now begins with the card
        // and the points choice. The activity itself must stay open.
        form.onBackPressed();
        App.waitUntil("the card in the notes", () -> App.texts(form).contains("Loyalty card: 7001 Earn points"));
        assertFalse(form.isFinishing());
    }

    /** In the time sheet, a time turned in the picker and then cancelled leaves the slot's time. */
    @Test
    public void aCancelledTimePickerKeepsTheSlotTime() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        App.click(root(form), "Reservation time");
        App.idle();
        Dialog sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("EditOrderTimeBottomSheet")).getDialog();
        sheet.findViewById(R.id.order_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.findViewById(R.id.dialog_date_picker);
        // Here tomorrow is taken in the device's zone, because the date picker is given local
        // values directly.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView timeText = sheet.findViewById(R.id.order_time);
        // The shown time is read after the date is set, so the check compares against the slot's
        // own time for tomorrow.
        String shown = timeText.getText().toString();
        timeText.performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.dialog_time_picker);
        // The hour is moved by 5, wrapping past midnight (22 becomes 3), so a time the cancel
        // failed to drop would change the text.
        time.setHour((time.getHour() + 5) % 24);
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, timeText.getText().toString());
    }

    /**
     * With ASAP switched on in the delivery time sheet: the time then picked (the picker's
     * proposal, an hour ahead) is the order's time, not as soon as possible.
     */
    @Test
    public void timePickedAfterAsapIsTheOrdersTime() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        OrderForm.deliverTo(form, "Harbour Road 9, Springfield");
        waitFor(form, "Delivery time");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        App.click(root(form), "Delivery time");
        App.idle();
        Dialog sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("EditOrderTimeBottomSheet")).getDialog();
        // ASAP is switched on first; the time picker's proposed time is then accepted unchanged
        // through its positive button.
        sheet.findViewById(R.id.order_asapSwitch).performClick();
        sheet.findViewById(R.id.order_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.order_timeDone).performClick();
        // The row must stop showing As soon as possible, proving that a time picked after the
        // switch overrides it.
        App.waitUntil("the picked time", () -> !App.texts(OrderForm.row(form, "Delivery time")).contains("As soon as possible"));
    }
}
