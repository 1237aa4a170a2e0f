package com.mirotra.customer.core.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

/** Job 106: what the app reports reaches the analytics stand-ins (Yandex is off without its key). */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theSignInAndTheScreensShownAreReported() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        int flurryBefore = FlurryAgent.getLoggedEvents().size(), firebaseBefore = firebase.getLoggedEvents().size();
        MainActivity main = App.start();
        App.signIn();
        main.switchScreen(ScreenType.PROMO, false);
        App.waitUntil("the promotions", () -> App.texts(main).contains("Coffee morning"));

        List<Pair<String, Map<String, String>>> flurry = FlurryAgent.getLoggedEvents();
        flurry = flurry.subList(flurryBefore, flurry.size());
        assertTrue(flurry.toString(), flurry.stream().anyMatch(e -> e.first.equals("user_sign_in")));
        assertTrue(flurry.toString(), flurry.stream().anyMatch(e -> e.first.equals("start_page")
                && "samplepos.customer.promo.list".equals(e.second.get("uri"))));
        List<Pair<String, android.os.Bundle>> checkout = firebase.getLoggedEvents();
        checkout = checkout.subList(firebaseBefore, checkout.size());
        assertEquals("begin_checkout", checkout.get(0).first);
        assertEquals(1L, checkout.get(0).second.getLong("checkout_step"));
    }
}
