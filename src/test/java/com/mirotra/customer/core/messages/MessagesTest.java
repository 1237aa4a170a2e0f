/*
 * Signs in, switches the main screen to Messages, and checks that the user's messages and
 * promo-code notice are listed while an order-ready message is not. The tall window lets every
 * message lay out, so App.texts can see them all.
 */
package com.mirotra.customer.core.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MessagesTest {

    @Test
    public void theDrawerShowsTheUsersMessagesAndPromoCodes() {
        MainActivity main = App.start();
        App.signIn();
        main.switchScreen(ScreenType.MESSAGES, false);
        // The welcome message is the first thing awaited, because the list loads from the server.
        App.waitUntil("the messages", () -> App.texts(main).contains("Welcome to Springfield Eats."));
        List<String> texts = App.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Coffee morning", "Your promo code SAVE5 is valid for 30 days")));
        // The order-ready text is asserted absent, so the screen must not list every message the
        // user has.
        assertFalse(texts.contains("Order 17 is ready."));
    }
}
