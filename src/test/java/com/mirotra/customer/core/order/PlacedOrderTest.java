/*
 * Checks what a placed order's screen offers in each status. The orders are made through the order
 * API for the signed-in user and opened from the history list. openFromHistory creates and checks
 * out a takeout order at store s-201, forces its status through Backend and opens its screen,
 * which each test then acts on. The orderId field carries the created order's id to the later
 * status changes and lookups.
 */
package com.mirotra.customer.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.widget.RatingBar;
import app.dto2.OrderStatusEvent;
import backend.Backend;
import order.api.OrderApi;
import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class PlacedOrderTest {

    /**
     * Id of the order the last openFromHistory call created; it is set before any test step reads
     * it.
     */
    private String orderId;

    @Test
    public void newOrderFromHistoryShowsPushedStatus() {
        OrderActivity order = openFromHistory(1);
        App.waitUntil("the new order", () -> App.texts(order).contains("Status: New"));
        // The status changes on the backend, while the push event carries only the order id, so
        // the screen must reload the order to show In progress.
        Backend.setOrderStatus(orderId, 5);
        OrderStatusEvent event = new OrderStatusEvent();
        event.orderId = orderId;
        OrderStatusNotifier.getInstance().notifyOrderStatusChanged(event);
        App.waitUntil("the pushed status", () -> App.texts(order).contains("Status: In progress"));
    }

    @Test
    public void newUnpaidOrderIsCanceled() {
        OrderActivity order = openFromHistory(1);
        App.waitUntil("the new order", () -> App.texts(order).contains("Cancel"));
        App.click(order.getWindow().getDecorView(), "Cancel");
        Dialog question = ShadowDialog.getLatestDialog();
        App.click(question.getWindow().getDecorView(), "Yes");
        App.waitUntil("the canceled order", () -> App.texts(order).contains("Status: Canceled"));
        // After Yes on the confirmation, the order shows as canceled and its Cancel button is
        // gone.
        assertFalse(App.texts(order).contains("Cancel"));
    }

    @Test
    public void cancelAfterConfirmationIsRefused() {
        OrderActivity order = openFromHistory(1);
        App.waitUntil("the new order", () -> App.texts(order).contains("Cancel"));
        // The status changes on the backend after the screen already offers Cancel, so the refusal
        // arrives from the server as a new dialog.
        Backend.setOrderStatus(orderId, 4);
        App.click(order.getWindow().getDecorView(), "Cancel");
        Dialog question = ShadowDialog.getLatestDialog();
        App.click(question.getWindow().getDecorView(), "Yes");
        App.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid order status"));
        // Reloading the order shows the refused cancel left it CONFIRMED.
        OrderDto kept = OrderForm.await(Application.getAppComponent().getOrderRepository().downloadOrderForPayment(orderId, true));
        assertEquals(OrderDto.OrderStatus.CONFIRMED, kept.orderStatus);
    }

    @Test
    public void closedOrderIsRepeatedAsNewDraft() {
        OrderActivity order = openFromHistory(11);
        App.waitUntil("the closed order", () -> App.texts(order).contains("Repeat order"));
        App.click(order.getWindow().getDecorView(), "Repeat order");
        // Repeat starts another OrderActivity for the same store and saves a draft with the closed
        // order's item, and the closed order's screen finishes.
        Intent next = started(order, OrderActivity.class);
        assertEquals("s-201", next.getStringExtra("store_id"));
        OrderDto draft = Application.getAppComponent().getOrderRepository().findRecentDraftOrder("s-201", true);
        assertEquals("s4-bagel", draft.orderItems.get(0).menuItemId);
        assertTrue(order.isFinishing());
    }

    @Test
    public void closedOrderIsReviewed() {
        OrderActivity order = openFromHistory(11);
        App.waitUntil("the closed order", () -> App.texts(order).contains("Leave a review"));
        App.click(order.getWindow().getDecorView(), "Leave a review");
        OrderReviewActivity review = App.<OrderReviewActivity>launch(started(order, OrderReviewActivity.class)).get();
        App.waitUntil("the review form", () -> review.findViewById(R.id.send_order_review).isShown());
        ((RatingBar) review.findViewById(R.id.order_review_rating)).setRating(4);
        ((android.widget.EditText) review.findViewById(R.id.order_comment)).setText("Fresh");
        review.findViewById(R.id.send_order_review).performClick();
        App.waitUntil("the review sent", review::isFinishing);
        // Sending the review finishes the review screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** The seed user's takeout order at the bakery in the given status, opened from the history list. */
    private OrderActivity openFromHistory(int status) {
        MainActivity main = App.start();
        App.signIn();
        OrderApi api = Application.getAppComponent().getOrderApi();
        OrderDto order = new OrderDto();
        order.orderId = orderId = UUID.randomUUID().toString();
        order.newStoreId = "s-201";
        order.orderType = OrderDto.OrderType.TAKE_OUT;
        OrderItemDto item = new OrderItemDto();
        item.menuItemId = "s4-bagel";
        item.quantity = 1;
        order.orderItems = new ArrayList<>(Arrays.asList(item));
        // createOrUpdate2 saves the order and checkout2 places it; flatMap runs the checkout only
        // after the save succeeds, and await fails the test on an error from either call.
        OrderForm.await(api.createOrUpdate2(order, null).flatMap(r -> api.checkout2(order.orderId)));
        Backend.setOrderStatus(orderId, status);
        // The history fragment is shown directly on the launcher, and the order's row is then
        // found by its store's name.
        main.showFragment(ScreenType.HISTORY.optionsFragment.call(), ScreenType.HISTORY.tag, false);
        App.waitUntil("the history", () -> App.texts(main).contains("Harbor Bakery"));
        App.click(main.getWindow().getDecorView(), "Harbor Bakery");
        return App.<OrderActivity>launch(started(main, OrderActivity.class)).get();
    }

    /** The intent of the screen of that class the activity started (others it started are passed over). */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        App.waitUntil(screen.getSimpleName(), () -> {
            // Each poll takes the next started intent off the activity's queue. Intents for other
            // screens, or without a component, are dropped and cannot be found by a later call.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
