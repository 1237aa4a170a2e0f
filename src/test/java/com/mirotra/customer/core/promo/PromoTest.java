/*
 * Robolectric tests of the promotions list opened from the drawer. promotions() starts the app,
 * signs in when asked, opens Promotions and waits until "Coffee morning" from the test data
 * appears. The tests then switch tabs, filter by service type, or open a promotion's details.
 * Activities that the app starts are read back as intents and launched by the test itself.
 */
package com.mirotra.customer.core.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PromoTest {

    @Test
    public void theDrawerListsAllAndPersonalPromotionsAndOpensOne() {
        // Signed in, so the Personal tab is present.
        MainActivity main = promotions(true);
        click(main, "Personal");
        App.waitUntil("the personal promotions", () -> App.texts(main).contains("Regulars treat"));
        // The personal promotion shows the user's progress towards it.
        assertTrue(App.texts(main).contains("Bought 0 of 5"));
        click(main, "All promotions");
        App.waitUntil("the first tab", () -> App.texts(main).contains("Coffee morning"));
        click(main, "Coffee morning");
        // Clicking a promotion starts PromoActivity with its id under ex_promo_id. The test
        // launches that intent to check the details screen.
        Intent promo = shadowOf(main).getNextStartedActivity();
        assertEquals("promo-morning", promo.getStringExtra("ex_promo_id"));
        PromoActivity details = App.<PromoActivity>launch(promo).get();
        App.waitUntil("the details", () -> App.texts(details).containsAll(Arrays.asList("20 % off every coffee", "20% off")));
    }

    @Test
    public void aServiceTypeFilterKeepsThePromotionsOfStoresOfferingIt() {
        MainActivity main = promotions(false);
        main.findViewById(R.id.filterButton).performClick();
        App.waitUntil("the filters", () -> App.texts(main).contains("Delivery"));
        // Delivery is picked in the filter sheet, and submit applies it.
        click(main, "Delivery");

        main.findViewById(R.id.submit).performClick();
        App.waitUntil("the filtered list", () -> !App.texts(main).contains("Coffee morning") && App.texts(main).contains("Pasta week"));
        List<String> texts = App.texts(main);
        // The shown texts are used as the assertion message, so a failure prints what the list
        // held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1", "Free lemonade")) && !texts.contains("Bread deal"));
    }

    @Test
    public void theScheduleListsEachDayWithOverlapsJoinedAndTheNightSplitAtMidnight() {
        MainActivity main = promotions(false);
        click(main, "Free lemonade");
        PromoActivity details = App.<PromoActivity>launch(shadowOf(main).getNextStartedActivity()).get();
        App.waitUntil("the details", () -> App.texts(details).contains("MON"));
        List<String> texts = App.texts(details);
        int from = texts.indexOf("MON");
        // Six entries from MON onward are compared. The two Monday periods are joined into 07:00 –
        // 11:00, and the night from Friday is split at midnight into FRI 22:00 – 24:00 and SAT
        // 00:00 – 02:00.
        assertEquals(Arrays.asList("MON", "07:00 – 11:00", "FRI", "22:00 – 24:00", "SAT", "00:00 – 02:00"), texts.subList(from, from + 6));
    }

    @Test
    public void signingInAddsThePersonalTab() {
        MainActivity main = promotions(false);
        // Started signed out, so there is no Personal tab. Signing in later adds it without
        // reopening the screen.
        assertFalse(App.texts(main).contains("Personal"));
        App.signIn();
        App.waitUntil("the personal tab", () -> App.texts(main).contains("Personal"));
    }

    /**
     * The app is started first and only then signed in. The Promotions list is opened afterwards,
     * so it loads in the chosen state.
     */
    private static MainActivity promotions(boolean signedIn) {
        MainActivity main = App.start();
        if (signedIn) {
            App.signIn();
        }
        App.drawer(main, "Promotions");
        App.waitUntil("the promotions", () -> App.texts(main).contains("Coffee morning"));
        return main;
    }

    private static void click(MainActivity main, String text) {
        // Searches the whole decor view of the window for the text.
        App.click(main.getWindow().getDecorView(), text);
    }
}
