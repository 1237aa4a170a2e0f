/*
 * Walks the path from opening a fridge without a bank card to binding one through the payment
 * processor's web page and opening the fridge again. The card is first removed on the backend, so
 * the fridge answers with the no-card dialog. Two positive clicks lead to the card screen, which
 * is recreated to check that it starts a fresh binding. Confirming that binding on the backend and
 * reporting the processor's return URL to the page's client closes the screen; a second open must
 * then not show the no-card text.
 */
package com.mirotra.customer.core.payment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.order.modifiers.RefrigeratorOpener;

import backend.Backend;

import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AddBankCardActivityTest {

    private static final String NO_CARD = "The bank card could not be added.";

    /** At the fridge with no card, the app offers to add one; the processor's return binds it and the fridge opens. */
    @Test
    public void cardIsBoundFromTheFridgesNoCardDialog() {
        FragmentActivity main = App.start();
        App.signIn();
        StoreDetails fridge = PayFlow.store("s-103");
        BasePaymentProcessor processor = fridge.getPaymentProcessor();
        // Removes the card held for this store, so that opening the fridge finds none.
        PayFlow.await(processor.removeInstrument(PaymentInstrument.create("b-fridge", fridge.paymentProcessorType, null, null),
                fridge.id, fridge.paymentProcessorHash));
        RefrigeratorOpener.openRefrigerator(main, fridge.id, "fridge-1", fridge);
        App.waitUntil("the no-card dialog", () -> dialogSays(NO_CARD));
        // The latest dialog's positive button is clicked twice, once for each dialog shown in
        // turn.
        for (int i = 0; i < 2; i++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            App.idle();
        }
        ActivityController<Activity> controller = App.launch(shadowOf(main).getNextStartedActivity());
        WebView first = PayFlow.find(controller.get().getWindow().getDecorView(), v -> v instanceof WebView);
        App.waitUntil("the card page", () -> shadowOf(first).getLastLoadedUrl() != null);
        // rebuilt as on a rotation, the screen starts a new binding and opens its page
        String firstUrl = shadowOf(first).getLastLoadedUrl();
        Activity screen = controller.recreate().get();
        WebView page = PayFlow.find(screen.getWindow().getDecorView(), v -> v instanceof WebView);
        App.waitUntil("the new card page", () -> shadowOf(page).getLastLoadedUrl() != null && !firstUrl.equals(shadowOf(page).getLastLoadedUrl()));
        String url = shadowOf(page).getLastLoadedUrl();
        // The binding id is the last path segment of the page URL, and the backend confirms that
        // binding.
        Backend.confirmBinding(url.substring(url.lastIndexOf('/') + 1));
        // Starting to load the return URL tells the screen that the processor is done.
        shadowOf(page).getWebViewClient().onPageStarted(page, processor.getReturnUrl(), null);
        App.waitUntil("the card screen to close", screen::isFinishing);
        // Keeps the latest dialog so that the wait below sees a new one, whatever it says.
        Dialog before = ShadowDialog.getLatestDialog();
        RefrigeratorOpener.openRefrigerator(main, fridge.id, "fridge-1", fridge);
        App.waitUntil("the fridge's answer", () -> ShadowDialog.getLatestDialog() != before);
        assertFalse(dialogSays(NO_CARD));
    }

    private static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, matched by any text in its view tree.
        return dialog != null && dialog.isShowing() && App.texts(dialog.getWindow().getDecorView()).contains(text);
    }
}
