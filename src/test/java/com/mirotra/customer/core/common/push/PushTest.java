package com.mirotra.customer.core.common.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

/** Job 102: each push type the app knows shows its notification, which opens its screen (9, the mobile payment, in MobilePaymentActivityTest). */
@RunWith(AppTestRunner.class)
public class PushTest {

    @Test
    public void eachPushTypeShowsItsNotificationOpeningItsScreen() {
        App.start();
        for (String type : Arrays.asList("4", "5", "6")) {
            assertOpens(push(type, "{\"id\":\"m-9\",\"subject\":\"Hello\",\"text\":\"Open on Sunday\"}"),
                    "Hello", "Open on Sunday", ScreenType.MESSAGES.navDrawerId);
        }
        assertOpens(push("15", "{\"promoCodes\":[{\"promoCode\":\"SAVE5\",\"daysOfValidity\":30}]}"),
                "New promo code", "Your promo code SAVE5 is valid for 30 days", ScreenType.MESSAGES.navDrawerId);
        assertOpens(push("13", "{\"pointsEarned\":12}"), "Points earned", "You have earned 12 points", ScreenType.HISTORY.navDrawerId);
        Notification review = push("14", "{\"orderId\":\"o-1\",\"orderName\":\"17\"}");
        assertEquals("How was your order 17? Leave a review.", review.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent reviewScreen = shadowOf(review.contentIntent).getSavedIntent();
        assertEquals(OrderReviewActivity.class.getName(), reviewScreen.getComponent().getClassName());
        assertEquals("o-1", reviewScreen.getStringExtra("order_id"));
        assertOrder(push("8", "{\"orderId\":\"o-1\",\"orderNumber\":17,\"status\":6}"), "Status: Ready ");
        assertOrder(push("10", "{\"orderId\":\"o-1\",\"orderNumber\":17,\"payStatus\":3}"), "Payment: Refunded ");
    }

    /** The order pushes open the history with the order above it. */
    private static void assertOrder(Notification n, String text) {
        assertEquals("Order 17", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(ScreenType.HISTORY.navDrawerId, stack[0].getIntExtra("extra_show_profile", 0));
        assertEquals(OrderActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("o-1", stack[1].getStringExtra("order_id"));
    }

    private static void assertOpens(Notification n, String title, String text, int screen) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(screen, opened.getIntExtra("extra_show_profile", 0));
    }

    /** Delivers the push to the app's messaging service, as the server would, and returns the notification shown. */
    private static Notification push(String type, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("server").addData("type", type).addData("payload", payload).build());
        Intent push;
        do {
            push = shadowOf(app).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(push.getAction()));
        Robolectric.buildService(PosFcmListenerService.class, push).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("notifications of type " + type, 1, shown.size());
        return shown.get(0);
    }
}
