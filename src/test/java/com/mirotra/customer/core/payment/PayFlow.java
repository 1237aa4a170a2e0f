/*
 * Shared steps for the payment tests, all running on Robolectric's main looper. await blocks on an
 * rx Single through App.waitUntil and returns its value or fails the test. The other helpers fetch
 * a store, draft and check out an order, read its status back, tap views, and run a started
 * service, and most of them go through await. click relies on find's depth-first walk of the view
 * tree.
 */
package com.mirotra.customer.core.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.Single;
import support.App;

/**
 * What the payment tests share: the seed user's draft as the order screen's pay step saves it, the
 * payment screen that step opens, taps on texts, and the started payment service run.
 */
final class PayFlow {

    private PayFlow() {
    }

    /**
     * Success and error land in one slot. A null success becomes a plain Object so the wait can
     * end, and callers that expect a value must not get null from their Single. The cast to T is
     * unchecked, so the caller's chosen type is trusted.
     */
    @SuppressWarnings("unchecked")
    static <T> T await(Single<?> single) {
        Object[] out = new Object[1];
        single.subscribe(v -> out[0] = v == null ? new Object() : v, e -> out[0] = e);
        App.waitUntil("an answer", () -> out[0] != null);
        if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
        return (T) out[0];
    }

    /**
     * Reads the store through the app component's store repository, failing the test if the
     * request errors.
     */
    static StoreDetails store(String storeId) {
        return await(Application.getAppComponent().storeRepository().getStore(storeId));
    }

    /** The seed user's draft of one item, to pay with the store's saved card at that index or a card to enter (-1). */
    static OrderDto draft(String storeId, String menuItemId, int savedCard) {
        // Start and sign-in come first, because the repositories and the saved-card sync need a
        // signed-in user.
        App.start();
        App.signIn();
        StoreDetails store = store(storeId);
        OrderDto order = new OrderDto();
        order.store = store;
        OrderItemDto item = new OrderItemDto();
        item.menuItemId = menuItemId;
        item.quantity = 1;
        order.orderItems.add(item);
        order.paymentType = OrderDto.PaymentType.MOBILE;
        // Negative index: a fresh instrument of the store's processor type, for a card typed on
        // the payment screen. Otherwise the cards are synced from the server and the one at that
        // index is taken, which throws if the list is shorter.
        order.paymentInstrument = savedCard < 0 ? PaymentInstrument.ofType(order.paymentType, store.paymentProcessorType)
                : PayFlow.<List<PaymentInstrument>>await(store.getPaymentProcessor().syncInstruments(store)).get(savedCard);
        // Cached, then checked out with false, in the same order as the pay step; the checkout's
        // answer is awaited before the order is returned.
        repository().cacheOrder(order);
        await(repository().checkoutOrder(order, false));
        return order;
    }

    /** The payment screen as OrderHolderFragment.openCheckoutActivity starts it. */
    static Activity payment(OrderDto order) {
        return App.launch(Navigation.createPaymentIntent(RuntimeEnvironment.getApplication(), order.orderId,
                order.paymentInstrument)).get();
    }

    /**
     * Downloads the order again, passing true, and reads its payment status.
     */
    static OrderDto.PaymentStatus paymentStatus(OrderDto order) {
        return PayFlow.<OrderDto>await(repository().downloadOrderForPayment(order.orderId, true)).paymentStatus;
    }

    static OrderModel repository() {
        return Application.getAppComponent().getOrderRepository();
    }

    /**
     * Matches the first shown TextView whose text equals the given one exactly. It then climbs to
     * the nearest clickable ancestor, since row labels are often not clickable themselves. The
     * idle afterwards lets the click's effects run.
     */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        if (view == null) throw new AssertionError("No " + text + " in " + App.texts(activity));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        App.idle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View view, Predicate<View> which) {
        if (which.test(view)) return (V) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), which);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Takes the application's next started service intent and runs it as BindingPaymentService;
     * the caller must have just tapped the step that starts it.
     */
    static void runPaymentService() {
        Robolectric.buildIntentService(BindingPaymentService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }
}
