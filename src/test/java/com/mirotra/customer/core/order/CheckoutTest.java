/*
 * End-to-end tests of the order form: cash orders, gifts, device verification by texted code, the
 * privacy link, delivery pricing, card choice, and online payment through PaymentActivity. Failed
 * web-form payments are retried from the order or from the history. OrderForm helpers build the
 * cart and form, and the Backend records payments per order so tests can assert their exact
 * sequence. payOnline reaches the payment screen and tipNone passes the tip step. webForm taps Pay
 * and waits for the loaded form, and failWebForm or payWebForm end it by reporting a page start to
 * the web view client. started waits for an intent of a given class.
 */
package com.mirotra.customer.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.legal.fragments.ShowWebFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.payment.PendingResultShadow;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.yumasoft.ypos.tashkent.customer.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import backend.Backend;
import responses.LoginResponse;
import support.App;
import support.AppTestRunner;
import token.AuthToken;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp", shadows = CheckoutTest.StillImageDecoder.class)
public class CheckoutTest {

    @Test
    public void notedCashOrderIsPlacedAndConfirmed() {
        OrderActivity form = OrderForm.open("Harbor Bakery", "Bread", "Sesame bagel", "Sourdough loaf");
        OrderForm.enter(form, "Notes", "Ring twice");
        OrderForm.placeWithCash(form);
        // The title changes to the order number once the order is confirmed.
        App.waitUntil("the confirmation", () -> "#1".contentEquals(form.getTitle()));
        assertTrue(App.texts(form).contains("6.57 $"));
        // The order is read back from the server to check that the payment type and note were
        // sent, not just shown.
        OrderDto placed = OrderForm.await(Application.getAppComponent().getOrderRepository().downloadOrderForPayment(form.getOrderPresenter().getOrderId(), true));
        assertEquals(OrderDto.PaymentType.CASH, placed.paymentType);
        assertEquals("Ring twice", placed.note);
        form.onBackPressed();
        App.click(form.getWindow().getDecorView(), "Order history");
        // After going back, the Order history link must start MainActivity with the history item's
        // drawer id as its extra.
        assertEquals(ScreenType.HISTORY.navDrawerId, started(form, MainActivity.class).getIntExtra("extra_show_profile", -1));
    }

    @Test
    public void chosenGiftIsCounted() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara", "Pasta carbonara", "Pasta carbonara");
        // Three carbonaras earn one gift, and the picker opens from its counter row.
        App.click(form.getWindow().getDecorView(), "Selected 0 of 1");
        App.waitUntil("the gifts", () -> App.texts(form).contains("Lemonade"));
        RecyclerView gifts = form.findViewById(R.id.free_items_recycler_view);
        // Only laid-out rows are children of the RecyclerView, so the lemonade row must be visible
        // to be found.
        for (int i = 0; i < gifts.getChildCount(); i++) {
            if (App.texts(gifts.getChildAt(i)).contains("Lemonade")) {
                gifts.getChildAt(i).findViewById(R.id.commonModifierAdd).performClick();
            }
        }
        form.findViewById(R.id.accept_free_choose_button).performClick();
        App.waitUntil("the chosen gift", () -> App.texts(form).contains("Selected 1 of 1"));
        assertTrue(App.texts(form).contains("Gifts (1)"));
        // Exactly one lemonade shows the gift is listed once and not duplicated.
        assertEquals(1, App.texts(form).stream().filter("Lemonade"::equals).count());
    }

    /**
     * Signed in with the password (App.signIn's texted code would verify the device), the
     * phone check's Done places the order without a second tap on Place order.
     */
    @Test
    public void unverifiedDeviceIsVerifiedByCodeBeforePlacing() {
        MainActivity main = App.start();
        LoginResponse login = OrderForm.await(Application.getInstance().getAuthRepository().signIn(App.PHONE, "secret123", null).toSingle());
        // The account is added with the token from the password login, so the app treats the user
        // as signed in.
        AuthHelper.addAccount(new AuthHelper(App.PHONE), new AuthToken(login.data), Application.getInstance());
        OrderActivity form = OrderForm.form(main, "Harbor Bakery", "Bread", "Sesame bagel");
        OrderForm.placeWithCash(form);
        FragmentManager holder = form.getSupportFragmentManager().findFragmentByTag("OrderHolderFragment").getChildFragmentManager();
        // Both the dialog and the Backend's record of the texted code must exist before the code
        // can be typed.
        App.waitUntil("the texted code", () -> holder.findFragmentByTag("VerifyContactFragment") != null && Backend.lastCode(App.PHONE) != null);
        DialogFragment verify = (DialogFragment) holder.findFragmentByTag("VerifyContactFragment");
        ((EditText) verify.getDialog().findViewById(R.id.confirm_confirmation)).setText(Backend.lastCode(App.PHONE));
        verify.getDialog().findViewById(R.id.verify_button).performClick();
        App.waitUntil("the verified contact", () -> !verify.isAdded());
        // The title becomes the order number without Place order being tapped again, so
        // verification resumes the placement.
        App.waitUntil("the confirmation without a second tap", () -> "#1".contentEquals(form.getTitle()));
    }

    @Test
    public void agreementLinkOpensThePolicy() {
        OrderActivity form = OrderForm.open("Harbor Bakery", "Bread", "Sesame bagel");
        App.click(form.getWindow().getDecorView(), "By placing the order you accept the privacy policy");
        App.waitUntil("the policy", () -> App.texts(form).contains("Privacy policy"));
        List<Fragment> shown = form.getSupportFragmentManager().getFragments();
        // The policy is expected as the last fragment added over the form.
        assertTrue(shown.get(shown.size() - 1) instanceof ShowWebFragment);
    }

    @Test
    public void onlineDeliveryGoesOnToPaymentWithTheSavedCard() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara", "Caesar salad");
        View root = form.getWindow().getDecorView();
        OrderForm.deliverTo(form, "Harbour Road 9, Springfield");
        App.waitUntil("the store of the address", () -> App.texts(form).contains("Bella Pasta"));
        assertTrue(App.texts(form).contains("Free delivery for orders from 40 $"));
        App.click(root, "Bella Pasta");
        // Tapping the store opens a picker whose first text is its title, and the entry right
        // after it is picked.
        App.waitUntil("the stores", () -> App.texts(form).get(0).equals("Select store") && App.texts(form).size() > 1);
        App.click(root, App.texts(form).get(1));
        OrderForm.pickSlot(form, "Delivery time", 14);
        OrderForm.choosePayment(form, "411111******1111");
        App.click(root, "Order and pay");
        // Order and pay must pass this order's id to the payment screen.
        assertEquals(form.getOrderPresenter().getOrderId(), started(form, PaymentActivity.class).getStringExtra("order_id"));
    }

    /**
     * The seed user's 15 % personal promo brings Bella Pasta's carbonara and lemonade
     * (the store opened again from the list for its Drinks), 10.65, to 9.05; delivered to Harbour
     * Road 9 (minimum 10), the stand-in measures the minimum before discounts as the app does, and
     * the order is placed.
     */
    @Test
    public void deliveryMinimumIsTheSubtotalBeforeThePersonalPromo() {
        MainActivity main = App.start();
        App.signIn();
        OrderForm.cart(main, "Bella Pasta", "Mains", "Pasta carbonara");
        OrderActivity form = OrderForm.form(main, "Bella Pasta", "Drinks", "Lemonade");
        OrderForm.deliverTo(form, "Harbour Road 9, Springfield");
        // The minimum of 10 is met by the 10.65 subtotal but not by the discounted 9.05, so no
        // minimum warning may appear. The total adds delivery on top of 9.05.
        App.waitUntil("the delivery priced", () -> App.texts(form).contains("Total: 11.77 $"));
        assertFalse(App.texts(form).contains("The minimum order for delivery is 10.00"));
        OrderForm.placeWithCash(form);
        App.waitUntil("the confirmation", () -> "#1".contentEquals(form.getTitle()));
        assertTrue(App.texts(form).contains("11.77 $"));
    }

    /** Of two saved cards, the second picked in the form's sheet is the one shown and charged. */
    @Test
    @Config(shadows = PendingResultShadow.class)
    public void pickedSecondCardIsTheOneCharged() throws IOException {
        App.serve(seed -> {
            // The seed user's first saved card is copied under a new binding id and masked number,
            // giving two cards.
            JsonArray cards = seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("_bindings");
            JsonObject card = cards.get(0).getAsJsonObject().deepCopy();
            card.addProperty("bindingId", "b-master");
            card.addProperty("maskedPan", "520000******0007");
            cards.add(card);
        });
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        // The second card is chosen by its masked number, and both screens are then checked for
        // it.
        Activity payment = payOnline(form, "520000******0007");
        assertTrue(App.texts(form).contains("520000******0007"));
        assertTrue(App.texts(payment).contains("520000******0007"));
        // The order is marked paid on the Backend before Pay, as the processor would do after
        // charging.
        Backend.markPaid(form.getOrderPresenter().getOrderId());
        App.click(payment.getWindow().getDecorView(), "Pay");
        App.idle();
        // Pay starts a BindingPaymentService. Robolectric does not run started services, so it is
        // built from that intent and run here.
        Robolectric.buildIntentService(BindingPaymentService.class, shadowOf(form.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        App.waitUntil("the payment screen to close", payment::isFinishing);
        // Exactly one payment is recorded, and it carries the second card's binding id.
        assertEquals(Arrays.asList("paid b-master"), Backend.payments(form.getOrderPresenter().getOrderId()));
    }

    /**
     * A web form ending on its failure URL leads back to the order, now placed; its Pay
     * pays it, the payment left in process cancelled before, also after a second failure.
     */
    @Test
    public void failedPaymentIsPaidAgainFromTheOrder() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        Activity payment = payOnline(form, "Mobile payment");
        String orderId = form.getOrderPresenter().getOrderId();
        // Each round fails the current form and waits until every earlier payment shows as
        // canceled, one per failure so far. It then pays again from the order to get a new payment
        // screen.
        for (int failures = 1; failures <= 2; failures++) {
            OrderActivity order = failWebForm(payment);
            List<String> canceled = Collections.nCopies(failures, "canceled");
            App.waitUntil("the failed payments canceled", () -> canceled.equals(Backend.payments(orderId)));
            App.click(order.getWindow().getDecorView(), "Pay");
            payment = App.launch(started(order, PaymentActivity.class)).get();
            tipNone(payment);
        }
        payWebForm(payment, orderId);
        // Two failures are canceled, then one payment succeeds.
        assertEquals(Arrays.asList("canceled", "canceled", "paid"), Backend.payments(orderId));
    }

    /**
     * From the history: the order a failed web form left unpaid, opened from the
     * drawer's Order history, is paid by its Pay with its method, Mobile payment.
     */
    @Test
    public void unpaidOrderIsPaidFromTheHistory() {
        OrderActivity form = OrderForm.open("Bella Pasta", "Mains", "Pasta carbonara");
        failWebForm(payOnline(form, "Mobile payment"));
        String orderId = form.getOrderPresenter().getOrderId();
        MainActivity main = App.start();
        App.drawer(main, "Order history");
        // The row appears only once the history lists this order as unpaid.
        App.waitUntil("the unpaid order", () -> App.texts(main).contains("#1 / 8.41 $ / Unpaid"));
        App.click(main.getWindow().getDecorView(), "Bella Pasta");
        OrderActivity order = App.<OrderActivity>launch(started(main, OrderActivity.class)).get();
        App.waitUntil("Pay", () -> App.texts(order).contains("Pay"));
        App.click(order.getWindow().getDecorView(), "Pay");
        Intent pay = started(order, PaymentActivity.class);
        // The Pay intent carries the order's original method, Mobile payment.
        assertEquals(OrderDto.PaymentType.MOBILE, ((PaymentInstrument) pay.getParcelableExtra("extra_payment_instrument")).paymentType);
        Activity payment = App.launch(pay).get();
        tipNone(payment);
        payWebForm(payment, orderId);
        // The failed attempt was canceled before the repeat payment succeeded.
        assertEquals(Arrays.asList("canceled", "paid"), Backend.payments(orderId));
    }

    /** The payment's web form ends on its failure URL; OK on the failure opens the order, now placed. */
    private static OrderActivity failWebForm(Activity payment) {
        WebView web = webForm(payment);
        // The form was loaded with a base URL containing /form/. Reporting a page start on the
        // same URL with /paymentFailure/ in its place drives the screen into its failure state.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.replace("/form/", "/paymentFailure/"), null);
        App.waitUntil("the failure", () -> App.texts(payment).contains("Payment failure"));
        App.click(payment.getWindow().getDecorView(), "OK");
        // OK only starts the order screen, so it is launched here from the started intent.
        OrderActivity order = App.<OrderActivity>launch(started(payment, OrderActivity.class)).get();
        App.waitUntil("the placed order", () -> "#1".contentEquals(order.getTitle()));
        return order;
    }

    /** The processor takes the payment of the order, and the payment's web form ends on its return URL. */
    private static void payWebForm(Activity payment, String orderId) {
        WebView web = webForm(payment);
        // The order is marked paid before the return URL is reported, so the screen finds it paid
        // when it closes.
        Backend.markPaid(orderId);
        shadowOf(web).getWebViewClient().onPageStarted(web, PaymentProcessorType.BCC_KZ_BANK.getPaymentProcessor().getReturnUrl(), null);
        App.waitUntil("the payment screen to close", payment::isFinishing);
    }

    /** A takeout at the store chosen from the list, paid by the method: the payment screen Order and pay opens, no tip given. */
    private static Activity payOnline(OrderActivity form, String method) {
        OrderForm.takeoutAt(form, "Bella Pasta");
        OrderForm.choosePayment(form, method);
        App.idle();
        App.click(form.getWindow().getDecorView(), "Order and pay");
        Activity payment = App.launch(started(form, PaymentActivity.class)).get();
        tipNone(payment);
        return payment;
    }

    private static void tipNone(Activity payment) {
        // A 0% tip and then Done. Idling after each tap lets the dialog react before the next one.
        App.click(payment.getWindow().getDecorView(), "0%");
        App.idle();
        App.click(payment.getWindow().getDecorView(), "Done");
        App.idle();
    }

    /** Pay on the payment screen, and the web form it loads. */
    private static WebView webForm(Activity payment) {
        App.click(payment.getWindow().getDecorView(), "Pay");
        // Waits for both the web view and its loaded HTML, whose base URL failWebForm rewrites.
        App.waitUntil("the payment form", () -> payment.findViewById(R.id.payment_webview) != null
                && shadowOf((WebView) payment.findViewById(R.id.payment_webview)).getLastLoadDataWithBaseURL() != null);
        return payment.findViewById(R.id.payment_webview);
    }

    /** The intent of the screen of that class the form started (others started before are passed over). */
    private static Intent started(Activity form, Class<?> screen) {
        Intent[] found = new Intent[1];
        App.waitUntil(screen.getSimpleName(), () -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            // Non-matching intents are consumed and dropped. A match is kept in found so that
            // later polls do not overwrite it.
            found[0] = next != null && new ComponentName(form, screen).equals(next.getComponent()) ? next : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * ImageDecoder as a device without an animated-image decoder has it (Robolectric's decodes a
     * GIF to a still BitmapDrawable): decodeDrawable fails, and the confirmation shows its still icon.
     */
    @Implements(ImageDecoder.class)
    public static class StillImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces Robolectric's decodeDrawable so every decode fails with an IOException.
         */
        @Implementation
        protected static Drawable decodeDrawable(ImageDecoder.Source src) throws IOException {
            throw new IOException("no animated image decoder");
        }
    }
}
