/*
 * Exercises the order-history screen against orders placed through the app's OrderApi. It covers
 * day headers grouping orders, paging with a trailing loader row, and reloading on an order-status
 * push. Each screen test places its orders first, then opens Order history from the drawer. The
 * rows are checked through adapter view types: 0 a header, 1 an order, 2 the loader. placeOrders
 * is package-visible so other tests can seed orders the same way.
 */
package com.mirotra.customer.core.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.history.adapters.HistoryAdapter;
import com.mirotra.customer.core.history.fragments.HistoryFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.dto2.OrderStatusEvent;
import order.api.OrderApi;
import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HistoryTest {

    @Test
    public void drawerShowsThePlacedOrdersUnderTheirDay() {
        MainActivity main = start(1);
        App.waitUntil("the order", () -> App.texts(main).contains("Central Coffee"));
        // One order placed today gives a header (0) followed by the order (1).
        assertEquals(Arrays.asList(0, 1), types(main));
    }

    @Test
    @Config(qualifiers = "w411dp-h700dp")
    public void anElevenOrderHistoryEndsOnItsShortSecondPageAndPagesAgainAfterAReload() {
        MainActivity main = start(11);
        for (int round = 0; round < 2; round++) {
            // All eleven orders fall on one day. A header, ten orders and the loader make 12 rows,
            // with the loader at index 11, so the first page holds ten orders.
            App.waitUntil("the first page and its loader", () -> types(main).size() == 12 && types(main).get(11) == 2);
            ((RecyclerView) main.findViewById(R.id.list)).scrollBy(0, 100000);
            // The second page adds the eleventh order and drops the loader, so the list is a
            // header plus 11 orders, still 12 rows.
            App.waitUntil("the last page", () -> types(main).size() == 12 && !types(main).contains(2));
            // The push reloads from the first page, so the second round shows that paging starts
            // over.
            OrderStatusNotifier.getInstance().notifyOrderStatusChanged(new OrderStatusEvent());
        }
    }

    @Test
    public void aPageContinuingTheLastDayAddsNoHeader() {
        App.start();
        // Null collaborators suffice here because only item replacement and view types are
        // exercised.
        HistoryAdapter adapter = new HistoryAdapter(Application.getInstance(), new ArrayList<>(), null, null);
        // Orders at 0, 0 and 1 days ago give header, order, order, header, order.
        adapter.replaceItems(orders(0, 0, 1));
        // The order from 1 day ago continues yesterday's group with no new header. The order from
        // 3 days ago opens its own group.
        adapter.appendItems(orders(1, 3));
        // The last four entries are 1 (yesterday), 0, 1 (three days ago), appended onto the five
        // from the first page.
        assertEquals(Arrays.asList(0, 1, 1, 0, 1, 1, 0, 1), types(adapter));
    }

    @Test
    public void anOrderStatusPushReloadsTheHistory() {
        MainActivity main = start(0);
        // The history starts in its empty state, so only the reload can make the newly placed
        // order appear.
        App.waitUntil("the empty history", () -> App.texts(main).contains("You have no orders yet"));
        placeOrders(1);
        OrderStatusNotifier.getInstance().notifyOrderStatusChanged(new OrderStatusEvent());
        App.waitUntil("the reloaded history", () -> App.texts(main).contains("Central Coffee"));
    }

    /** Orders made the given number of days ago, newest first within the list given. */
    private static List<OrderDto> orders(int... daysAgo) {
        List<OrderDto> out = new ArrayList<>();
        for (int d : daysAgo) {
            OrderDto o = new OrderDto();
            // Goes back d days in milliseconds. The long literal makes the product a long, so
            // large d does not overflow int.
            o.dateCreated = new Date(System.currentTimeMillis() - d * 86_400_000L);
            out.add(o);
        }
        return out;
    }

    /** The rows of the shown history: 0 a day header, 1 an order, 2 the loader. */
    private static List<Integer> types(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        // Returns an empty list while the list view is absent, so waits can poll before the screen
        // is built.
        return list == null ? new ArrayList<>() : types(list.getAdapter());
    }

    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItemViewType(i));
        }
        return out;
    }

    /** The order history's start: the signed-in user's drawer row Order history. */
    private static MainActivity start(int orders) {
        App.signIn();
        // Orders are placed before the activity starts, so the history's first load already holds
        // them.
        placeOrders(orders);
        MainActivity main = App.start();
        App.drawer(main, "Order history");
        App.waitUntil("the history", () -> main.getCurrentFragment() instanceof HistoryFragment);
        return main;
    }

    /** Places orders through the app's order API as checkout does: ten at the café, then at the restaurant. */
    static void placeOrders(int count) {
        OrderApi api = Application.getAppComponent().getOrderApi();
        for (int i = 0; i < count; i++) {
            OrderDto order = new OrderDto();
            order.orderId = UUID.randomUUID().toString();
            // The first ten orders go to one store and any later ones to another, each with a menu
            // item of that store.
            order.newStoreId = i < 10 ? "s-101" : "s-102";
            order.orderType = OrderDto.OrderType.TAKE_OUT;
            OrderItemDto item = new OrderItemDto();
            item.menuItemId = i < 10 ? "s1-espresso" : "s2-water";
            item.quantity = 1;
            order.orderItems = new ArrayList<>(Arrays.asList(item));
            Object[] done = {null};
            // Each order is created and then checked out in sequence. An error also ends the wait
            // and fails the assertion below with its message.
            api.createOrUpdate2(order, null).flatMap(r -> api.checkout2(order.orderId)).subscribe(r -> done[0] = r, e -> done[0] = e);
            App.waitUntil("order " + i, () -> done[0] != null);
            assertFalse(String.valueOf(done[0]), done[0] instanceof Throwable);
        }
    }
}
