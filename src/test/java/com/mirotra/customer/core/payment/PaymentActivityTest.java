/*
 * Covers the payment screen for the seed stores. s-103 is the fridge, whose processor takes a
 * typed card. s-102 is the restaurant, with a tip screen, a web form and one saved card,
 * 411111******1111. Each payment test drafts an order through PayFlow and opens the screen. Before
 * the step that charges, it marks the order paid on the backend. It then runs
 * BindingPaymentService or feeds the WebView's client a URL, and reads the status back. The last
 * two tests check the processors directly: saved cards per processor hash, and each processor
 * type's codes.
 */
package com.mirotra.customer.core.payment;

import static com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentStatus.PAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.Backend;

import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor.PaymentFlow;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = PendingResultShadow.class)
public class PaymentActivityTest {

    /** An entered card: the fridge's processor (DeepStack) asks for CVV and postal code, and keeps the card. */
    @Test
    public void orderIsPaidWithAnEnteredCardKeptForTheProcessor() {
        // -1 asks for a card typed on the screen rather than a saved one.
        OrderDto order = PayFlow.draft("s-103", "s3-water", -1);
        Activity screen = PayFlow.payment(order);
        // No tip is chosen here; Pay leads straight to the card fields for this store.
        PayFlow.click(screen, "Pay");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_postal).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.profile_fullNameOnCard).getVisibility());
        // Parallel arrays: fields[i] is filled with card[i], so postal code 10001 goes into
        // profile_postal.
        int[] fields = {R.id.profile_cardNumber, R.id.profile_expireDate, R.id.profile_ccv, R.id.profile_postal};
        String[] card = {"4000 0000 0000 0002", "12/30", "123", "10001"};
        for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(card[i]);
        screen.findViewById(R.id.profile_saveCard).performClick();
        App.idle();
        // Accepted on the backend before the service's charge runs, so the screen closes instead
        // of failing.
        Backend.markPaid(order.orderId);
        PayFlow.runPaymentService();
        App.waitUntil("the payment screen to close", screen::isFinishing);
        assertEquals(PAID, PayFlow.paymentStatus(order));
        StoreDetails fridge = PayFlow.store("s-103");
        List<PaymentInstrument> kept = PayFlow.await(fridge.getPaymentProcessor().syncInstruments(fridge));
        // The kept alias shows the first six and last four digits of 4000 0000 0000 0002.
        assertEquals("400000******0002", kept.get(0).alias);
    }

    /** Through the tip screen with the tip given, Pay opens the web form (BCC: fields posted through FormApi). */
    private static WebView form(Activity screen, String tip) {
        // The tip is picked and Done closes the tip screen before Pay is reachable.
        PayFlow.click(screen, tip);
        PayFlow.click(screen, "Done");
        PayFlow.click(screen, "Pay");
        WebView form = screen.findViewById(R.id.payment_webview);
        // The form is loaded as data with a base URL, so the wait watches loadDataWithBaseURL, not
        // a loaded URL.
        App.waitUntil("the payment form", () -> shadowOf(form).getLastLoadDataWithBaseURL() != null);
        return form;
    }

    /** A web form: a page under the processor's return URL ends the payment, the form's own pages don't. */
    @Test
    public void webFormPaymentEndsAtTheReturnUrl() {
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", -1);
        Activity screen = PayFlow.payment(order);
        WebView form = form(screen, "0%");
        LoadDataWithBaseURL page = shadowOf(form).getLastLoadDataWithBaseURL();
        // 8.41 is the pasta with a 0% tip; the page data is the assertion message so a mismatch
        // shows it.
        assertTrue(page.data, page.data.contains("Amount 8.41"));
        Backend.markPaid(order.orderId);
        // A start on the form's own base URL must leave the screen open.
        shadowOf(form).getWebViewClient().onPageStarted(form, page.baseUrl, null);
        App.idle();
        assertFalse(screen.isFinishing());
        String returnUrl = order.store.getPaymentProcessor().getReturnUrl();
        // A query string after the return URL still counts as under it and ends the payment.
        shadowOf(form).getWebViewClient().onPageStarted(form, returnUrl + "?paymentId=1", null);
        App.waitUntil("the payment screen to close", screen::isFinishing);
        assertEquals(PAID, PayFlow.paymentStatus(order));
    }

    /** The tip rows are shares of the amount, and the chosen one is paid on top. */
    @Test
    public void chosenTipIsPaidOnTop() {
        Activity screen = PayFlow.payment(PayFlow.draft("s-102", "s2-pasta", -1));
        // Rows from 8.41: 10% is 0.841, shown as 0.84, and 15% is 1.2615, shown as 1.26. The list
        // is every text on screen, so nothing else may show.
        assertEquals(Arrays.asList("Leave a tip?", "0%", "0 $", "10%", "0.84 $", "15%", "1.26 $", "Done"), App.texts(screen));
        // 8.41 plus the 1.26 tip gives the 9.67 the form posts.
        assertTrue(shadowOf(form(screen, "15%")).getLastLoadDataWithBaseURL().data.contains("Amount 9.67"));
    }

    /** BindingPaymentService charges the saved card; an unanswered charge fails, an accepted one pays. */
    @Test
    public void savedCardIsChargedInTheBackground() {
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", 0);
        // The same order is paid twice. The first round has no markPaid, so the charge fails and
        // the screen stays with "Payment failed". The second round is accepted and the screen
        // closes.
        for (boolean accepted : new boolean[]{false, true}) {
            Activity screen = PayFlow.payment(order);
            PayFlow.click(screen, "0%");
            PayFlow.click(screen, "Done");
            assertTrue(App.texts(screen).contains("411111******1111"));
            if (accepted) Backend.markPaid(order.orderId);
            PayFlow.click(screen, "Pay");
            PayFlow.runPaymentService();
            App.waitUntil("the answer", () -> screen.isFinishing() || App.texts(screen).contains("Payment failed"));
            assertEquals(accepted, screen.isFinishing());
        }
        // Only the accepted round leaves the order PAID.
        assertEquals(PAID, PayFlow.paymentStatus(order));
    }

    /** The device keeps each processor's cards apart, and lists the kept ones when the server can't be reached. */
    @Test
    public void savedCardsAreKeptPerProcessor() {
        App.start();
        App.signIn();
        StoreDetails restaurant = PayFlow.store("s-102"), fridge = PayFlow.store("s-103");
        BasePaymentProcessor bcc = restaurant.getPaymentProcessor();
        assertEquals(1, PayFlow.<List<?>>await(bcc.syncInstruments(restaurant)).size());
        // getStoredInstruments reads the device's copy under the processor hash, filled by the
        // sync just before.
        assertEquals("411111******1111", bcc.getStoredInstruments(restaurant.paymentProcessorHash).get(0).alias);
        // The fridge's processor lists none, so the restaurant's card is not shared across
        // processors.
        assertTrue(PayFlow.<List<?>>await(fridge.getPaymentProcessor().syncInstruments(fridge)).isEmpty());
        // With the backend stopped, the sync still answers with the kept card.
        Backend.stop();
        assertEquals("411111******1111", PayFlow.<List<PaymentInstrument>>await(bcc.syncInstruments(restaurant)).get(0).alias);
    }

    /** Each type reads its wire code back and builds its own processor, whose flow the screens follow. */
    @Test
    public void processorIsChosenPerType() {
        for (PaymentProcessorType type : PaymentProcessorType.values()) {
            // Each raw value, as a JSON string, must parse back to its type, and so must
            // fromRawValue.
            assertEquals(type, JsonUtils.fromJson(String.valueOf(type.rawValue), PaymentProcessorType.class));
            assertEquals(type, PaymentProcessorType.fromRawValue(type.rawValue));
            assertEquals(type, type.getPaymentProcessor().processorType);
        }
        // Raw value 12 maps to DISABLED_PROCESSOR, whose processor reports PaymentFlow.NONE.
        assertEquals(PaymentProcessorType.DISABLED_PROCESSOR, PaymentProcessorType.fromRawValue(12));
        assertEquals(PaymentFlow.NONE, PaymentProcessorType.fromRawValue(12).getPaymentProcessor().getPaymentFlow());
    }
}
