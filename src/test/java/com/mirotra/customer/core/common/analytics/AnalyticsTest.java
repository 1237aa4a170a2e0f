/*
 * Checks that signing in and then opening the promotions screen are reported to both Flurry and
 * Firebase Analytics. The Flurry event count is read before the app starts. Only events logged
 * after that point are checked, so events recorded by earlier setup cannot make the test pass.
 */
package com.mirotra.customer.core.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

/** What the app reports reaches the analytics stand-ins (Yandex is off without its key). */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theSignInAndTheScreensShownAreReported() {
        List<Pair<String, Bundle>> firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        int flurrySeen = FlurryAgent.getLoggedEvents().size();
        MainActivity main = App.start();
        App.signIn();
        main.switchScreen(ScreenType.PROMO, false);
        App.waitUntil("the promotions", () -> App.texts(main).contains("Coffee morning"));
        // Only the Flurry events logged since the starting count are joined into one string. Both
        // the sign-in event and the promo list's start_page entry must appear in that string.
        String flurry = FlurryAgent.getLoggedEvents().subList(flurrySeen, FlurryAgent.getLoggedEvents().size()).toString();
        assertTrue(flurry, flurry.contains("user_sign_in") && flurry.contains("start_page {uri=samplepos.customer.promo.list}"));
        Pair<String, Bundle> login = FirebaseAnalytics.getInstance(main).getLoggedEvents().get(firebase.size());
        // The first Firebase event past the earlier count is expected to be the sign-in, logged as
        // begin_checkout with a checkout_step of 1.
        assertEquals("begin_checkout 1", login.first + " " + login.second.getLong("checkout_step"));
    }
}
