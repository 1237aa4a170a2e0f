/*
 * Sends a mobile-payment push for a draft paid with the seed user's first saved card, and checks
 * the screen it opens. A passcode is set and the last pause is moved back past the auto-lock
 * interval, so the payment hides behind the PIN. The push only queues a service intent, which the
 * test runs by hand. It then launches the activity that service starts. A wrong PIN must keep the
 * card hidden, and the right one shows card and amount. Pay, once the backend accepts, leaves the
 * order paid.
 */
package com.mirotra.customer.core.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.Backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = PendingResultShadow.class)
public class MobilePaymentActivityTest {

    /** A mobile-payment push opens the payment behind the PIN; the right code shows it and Pay charges the card. */
    @Test
    public void pushedPaymentIsApprovedWithThePin() {
        // Index 0 picks the first synced card of s-102, whose alias 411111******1111 is what the
        // screen shows once unlocked.
        OrderDto order = PayFlow.draft("s-102", "s2-pasta", 0);
        Application app = RuntimeEnvironment.getApplication();
        App.<PasscodeActivty>launch(new Intent(app, PasscodeActivty.class)).get().submitPasscode("1234");
        // Sixteen minutes back, one more than the 15-minute interval the passcode settings show,
        // so the app counts as locked.
        PasscodeManager.lastPauseTime = System.currentTimeMillis() - 16 * 60_000L;
        FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("server").addData("type", "9")
                .addData("payload", "{\"orderId\":\"" + order.orderId + "\",\"orderNumber\":7}").build());
        // Other services may have been started too; the loop skips them until it reaches the
        // messaging event intent.
        Intent push;
        do {
            push = shadowOf(app).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(push.getAction()));
        // onStartCommand of the listener service is what handles the message and starts the
        // payment activity.
        Robolectric.buildService(PosFcmListenerService.class, push).create().startCommand(0, 1);
        Activity screen = App.launch(shadowOf(app).getNextStartedActivity()).get();
        // "1111".split("") yields the four digits one by one, each tapped by its label.
        for (String digit : "1111".split("")) PayFlow.click(screen, digit);
        assertFalse(App.texts(screen).contains("411111******1111"));
        for (String digit : "1234".split("")) PayFlow.click(screen, digit);
        App.waitUntil("the payment", () -> App.texts(screen).contains("411111******1111"));
        // 8.41 $ is the s2-pasta draft's amount, the same figure the web form posts with a 0% tip.
        assertTrue(App.texts(screen).contains("8.41 $"));
        // Marked paid before Pay, so the charge the payment service makes is accepted.
        Backend.markPaid(order.orderId);
        PayFlow.click(screen, "Pay");
        // Pay only starts BindingPaymentService; running it here lets the screen get its answer
        // and close.
        PayFlow.runPaymentService();
        App.waitUntil("the payment screen to close", screen::isFinishing);
        assertEquals(OrderDto.PaymentStatus.PAID, PayFlow.paymentStatus(order));
    }
}
