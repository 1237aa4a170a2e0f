/*
 * Delivers each push type through Firebase Messaging to PosFcmListenerService and checks the
 * notification's title and text, plus the screens its content intent opens. check clears earlier
 * notifications, so the first notification listed is the new one. Each screen it opens is
 * described as a short class name plus either its order_id or its extra_show_profile number, for
 * example MainActivity 7.
 */
package com.mirotra.customer.core.common.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.common.services.PosFcmListenerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PushTest {

    /** Each push type shows its notification, which opens its screen, a second order's status its own order (9, the mobile payment, in MobilePaymentActivityTest). */
    @Test
    public void eachPushTypeShowsItsNotificationOpeningItsScreen() {
        App.start();
        // order is the opening of an order payload. Each use closes it with its own status or
        // payStatus field.
        String message = "{\"id\":\"m-9\",\"subject\":\"Hello\",\"text\":\"Open on Sunday\"}", order = "{\"orderId\":\"o-1\",\"orderNumber\":17,";
        for (String type : new String[] {"4", "5", "6"}) {
            // Types 4, 5 and 6 all carry a message. Each must show the same notification and open
            // the main screen at entry 7.
            check(type, message, "Hello: Open on Sunday", "MainActivity 7");
        }
        check("15", "{\"promoCodes\":[{\"promoCode\":\"SAVE5\",\"daysOfValidity\":30}]}", "New promo code: Your promo code SAVE5 is valid for 30 days", "MainActivity 7");
        check("13", "{\"pointsEarned\":12}", "Points earned: You have earned 12 points", "MainActivity 5");
        check("14", "{\"orderId\":\"o-1\",\"orderName\":\"17\"}", "Rate your order: How was your order 17? Leave a review.", "OrderReviewActivity o-1");
        // Status 6 shows as Ready. The notification opens the order o-1 on top of the main screen
        // at entry 5.
        check("8", order + "\"status\":6}", "Order 17: Status: Ready ", "MainActivity 5, OrderActivity o-1");
        // A second order with the same status must open o-2, not the first order.
        check("8", "{\"orderId\":\"o-2\",\"orderNumber\":18,\"status\":6}", "Order 18: Status: Ready ", "MainActivity 5, OrderActivity o-2");
        check("10", order + "\"payStatus\":3}", "Order 17: Payment: Refunded ", "MainActivity 5, OrderActivity o-1");
    }

    /** Delivers the push to the app's messaging service, as the server would; checks the notification shown and the screens it opens (the main screen with its drawer entry: 7 messages, 5 history). */
    private static void check(String type, String payload, String shown, String opens) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first makes index 0 below the notification from this push.
        manager.cancelAll();
        FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("server").addData("type", type).addData("payload", payload).build());
        Intent push;
        // The delivered message comes back as a started service intent. Other started services are
        // skipped until the one carrying the messaging action.
        do {
            push = shadowOf(app).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(push.getAction()));
        // Creating the service and starting it with that intent runs the app's message handling,
        // which posts the notification.
        Robolectric.buildService(PosFcmListenerService.class, push).create().startCommand(0, 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(type, shown, n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        List<String> screens = new ArrayList<>();
        // The saved intents of the pending intent are the screens it opens, in order.
        for (Intent screen : shadowOf(n.contentIntent).getSavedIntents()) {
            String name = screen.getComponent().getClassName();
            // Order screens show their order_id. Other screens show extra_show_profile, or 0 when
            // it is absent.
            screens.add(name.substring(name.lastIndexOf('.') + 1) + " " + (screen.hasExtra("order_id")
                    ? screen.getStringExtra("order_id") : screen.getIntExtra("extra_show_profile", 0)));
        }
        assertEquals(type, opens, String.join(", ", screens));
    }

    /** A second order's review push opens that order's review, not the first one's. */
    @Test
    public void aSecondReviewPushOpensItsOwnOrder() {
        App.start();
        check("14", "{\"orderId\":\"o-1\",\"orderName\":\"17\"}", "Rate your order: How was your order 17? Leave a review.", "OrderReviewActivity o-1");
        // Sent right after the first review push, this one must open o-2's review rather than
        // o-1's.
        check("14", "{\"orderId\":\"o-2\",\"orderName\":\"18\"}", "Rate your order: How was your order 18? Leave a review.", "OrderReviewActivity o-2");
    }
}
