package com.mirotra.customer.core.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.Single;
import support.App;

/**
 * What the payment tests share: the seed user's draft as the cart and the order screen's pay
 * step save it, the payment screen that step opens, taps on a screen's texts, and the background
 * payment service run as the platform runs a started service.
 */
final class PayFlow {

    private PayFlow() {
    }

    @SuppressWarnings("unchecked")
    static <T> T await(Single<?> single) {
        Object[] out = new Object[1];
        single.subscribe(v -> out[0] = v == null ? new Object[0] : v, e -> out[0] = e);
        App.waitUntil("an answer", () -> out[0] != null);
        if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
        return (T) out[0];
    }

    static StoreDetails store(String storeId) {
        return await(Application.getAppComponent().storeRepository().getStore(storeId));
    }

    /** Signs the seed user in and saves a draft of one item, paid with a saved card of the store (its index) or, with -1, a card to enter. */
    static OrderDto draft(String storeId, String menuItemId, int savedCard) {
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
        order.paymentInstrument = savedCard < 0 ? PaymentInstrument.ofType(order.paymentType, store.paymentProcessorType)
                : PayFlow.<java.util.List<PaymentInstrument>>await(store.getPaymentProcessor().syncInstruments(store)).get(savedCard);
        Application.getAppComponent().getOrderRepository().cacheOrder(order);
        await(Application.getAppComponent().getOrderRepository().checkoutOrder(order, false));
        return order;
    }

    /** The payment screen as OrderHolderFragment.openCheckoutActivity starts it. */
    static PaymentActivity payment(OrderDto order) {
        return App.<PaymentActivity>launch(Navigation.createPaymentIntent(RuntimeEnvironment.getApplication(),
                order.orderId, order.paymentInstrument)).get();
    }

    static OrderDto serverOrder(OrderDto order) {
        return await(Application.getAppComponent().getOrderRepository().downloadOrderForPayment(order.orderId, true));
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No " + text + " in " + App.texts(activity));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        App.idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the started BindingPaymentService, as the platform would. */
    static void runPaymentService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(BindingPaymentService.class, intent).create().startCommand(0, 1);
    }
}
