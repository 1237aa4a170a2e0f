package com.mirotra.customer.core.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import backend.Backend;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor.PaymentFlow;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = PendingResultShadow.class)
public class PaymentActivityTest {

    /** Job 73, entered card: the fridge store's processor (DeepStack) asks for CVV and postal code, not the name. */
    @Test
    public void orderIsPaidWithAnEnteredCardKeptForTheProcessor() {
        OrderDto order = PayFlow.draft("s-103", "s3-water", -1);
        Activity screen = PayFlow.payment(order);
        PayFlow.click(screen, "Pay");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_postal).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.profile_fullNameOnCard).getVisibility());
        ((EditText) screen.findViewById(R.id.profile_cardNumber)).setText("4000 0000 0000 0002");
        ((EditText) screen.findViewById(R.id.profile_expireDate)).setText("12/30");
        ((EditText) screen.findViewById(R.id.profile_ccv)).setText("123");
        ((EditText) screen.findViewById(R.id.profile_postal)).setText("10001");
        screen.findViewById(R.id.profile_saveCard).performClick();
        App.idle();
        Backend.markPaid(order.orderId);
        PayFlow.runPaymentService();
        App.waitUntil("the payment screen to close", screen::isFinishing);
        assertEquals(OrderDto.PaymentStatus.PAID, PayFlow.serverOrder(order).paymentStatus);
        StoreDetails fridge = PayFlow.store("s-103");
        List<PaymentInstrument> kept = PayFlow.await(fridge.getPaymentProcessor().syncInstruments(fridge));
        assertEquals("400000******0002", kept.get(0).alias);
        StoreDetails restaurant = PayFlow.store("s-102");
        assertTrue(restaurant.getPaymentProcessor().getStoredInstruments(restaurant.paymentProcessorHash).isEmpty());
    }

    private static WebView formOf(Activity screen) {
        PayFlow.click(screen, "Pay");
        WebView form = PayFlow.webView(screen.getWindow().getDecorView());
        App.waitUntil("the payment form", () -> shadowOf(form).getLastLoadDataWithBaseURL() != null);
        return form;
    }

    /** Job 73, web form (BCC): the page posted through FormApi ends at the processor's return URL. */
    @Test
    public void webFormPaymentEndsAtTheReturnUrl() {
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", -1);
        Activity screen = PayFlow.payment(order);
        PayFlow.click(screen, "0%");
        PayFlow.click(screen, "Done");
        WebView form = formOf(screen);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(form).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("Amount 8.41"));
        WebViewClient client = shadowOf(form).getWebViewClient();
        Backend.markPaid(order.orderId);
        client.onPageStarted(form, page.baseUrl, null);
        App.idle();
        assertFalse(screen.isFinishing());
        client.onPageStarted(form, order.store.getPaymentProcessor().getReturnUrl() + "?paymentId=1", null);
        App.waitUntil("the payment screen to close", screen::isFinishing);
        assertEquals(OrderDto.PaymentStatus.PAID, PayFlow.serverOrder(order).paymentStatus);
    }

    /** Job 79 and the failure URL: back to the order, whose pay step cancels the pending payment. */
    @Test
    public void failedFormLeadsBackToTheOrderAndThePendingPaymentIsCancelled() {
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", -1);
        Activity screen = PayFlow.payment(order);
        PayFlow.click(screen, "0%");
        PayFlow.click(screen, "Done");
        WebView form = formOf(screen);
        String formUrl = shadowOf(form).getLastLoadDataWithBaseURL().baseUrl;
        shadowOf(form).getWebViewClient().onPageStarted(form, formUrl.replace("/form/", "/paymentFailure/"), null);
        App.waitUntil("the failure", () -> App.texts(screen).contains("Payment failure"));
        PayFlow.click(screen, "OK");
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(order.orderId, back.getStringExtra("order_id"));
        PayFlow.await(Application.getAppComponent().getOrderRepository().checkoutOrder(order, false));
        assertEquals(OrderDto.OrderStatus.DRAFT, PayFlow.serverOrder(order).orderStatus);
    }

    /** Job 74: the chosen share of the amount is paid on top of it. */
    @Test
    public void chosenTipIsPaidOnTop() {
        Activity screen = PayFlow.payment(PayFlow.draft("s-102", "s2-pasta", -1));
        assertEquals(Arrays.asList("Leave a tip?", "0%", "0 $", "10%", "0.84 $", "15%", "1.26 $", "Done"), App.texts(screen));
        PayFlow.click(screen, "15%");
        PayFlow.click(screen, "Done");
        assertTrue(App.texts(screen).contains("9.67 $"));
        assertTrue(shadowOf(formOf(screen)).getLastLoadDataWithBaseURL().data.contains("Amount 9.67"));
    }

    /** Job 75: a saved card is charged by BindingPaymentService; its answer reaches the screen. */
    @Test
    public void savedCardIsChargedInTheBackground() {
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", 0);
        Activity screen = PayFlow.payment(order);
        PayFlow.click(screen, "0%");
        PayFlow.click(screen, "Done");
        assertTrue(App.texts(screen).contains("411111******1111"));
        PayFlow.click(screen, "Pay");
        PayFlow.runPaymentService();
        App.waitUntil("the failure", () -> App.texts(screen).contains("Payment failed"));
        Backend.markPaid(order.orderId);
        Activity again = PayFlow.payment(order);
        PayFlow.click(again, "0%");
        PayFlow.click(again, "Done");
        PayFlow.click(again, "Pay");
        PayFlow.runPaymentService();
        App.waitUntil("the payment screen to close", again::isFinishing);
        assertEquals(OrderDto.PaymentStatus.PAID, PayFlow.serverOrder(order).paymentStatus);
    }

    /** Each processor type reads its wire code back and builds the processor whose flow the screens follow. */
    @Test
    public void processorIsChosenPerType() {
        for (PaymentProcessorType type : PaymentProcessorType.values()) {
            assertEquals(type, JsonUtils.fromJson(String.valueOf(type.rawValue), PaymentProcessorType.class));
            assertEquals(type, PaymentProcessorType.fromRawValue(type.rawValue));
            assertEquals(type, type.getPaymentProcessor().processorType);
        }
        assertEquals(PaymentProcessorType.DISABLED_PROCESSOR, PaymentProcessorType.fromRawValue(12));
        assertEquals(PaymentFlow.WEB_FORM, PaymentProcessorType.BCC_KZ_BANK.getPaymentProcessor().getPaymentFlow());
        assertEquals(PaymentFlow.STAND_ALONE, PaymentProcessorType.DEEP_STACK.getPaymentProcessor().getPaymentFlow());
        assertEquals(PaymentFlow.NONE, PaymentProcessorType.TEST_PROCESSOR.getPaymentProcessor().getPaymentFlow());
    }
}
