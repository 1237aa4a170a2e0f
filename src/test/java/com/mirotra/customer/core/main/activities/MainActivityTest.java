/*
 * Covers the launcher activity. It checks the store list a new user lands on, promo deep links
 * with and without a usable promo id, and the one-time notification permission prompt. Deep links
 * are sent as explicit VIEW intents through App.launch, and the screens they lead to are read from
 * Robolectric's started-activity queue through next.
 */
package com.mirotra.customer.core.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.promo.fragments.PromoListContainerFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheStoreListToANewUser() {
        MainActivity main = App.start();
        App.waitUntil("the stand-in's stores", () -> App.texts(main).contains("Central Coffee"));
        assertTrue(main.getCurrentFragment() instanceof StoreListHolderFragment);
        assertTrue(App.texts(main).contains("Bella Pasta"));
    }

    @Test
    public void promoDeepLinkOpensThePromotion() {
        String id = "3f2a7c1e-0b4d-4c8e-9a61-5d2f8e7b9c10";
        // An id in the link makes the activity start the promotion screen, with that id as its
        // extra.
        MainActivity main = App.<MainActivity>launch(promoLink("customerapp://promo?promoId=" + id)).get();
        Intent promo = next(main, PromoActivity.class);
        assertEquals(id, promo.getStringExtra("ex_promo_id"));
    }

    @Test
    public void promoDeepLinkWithoutAPromoIdOpensThePromoList() {
        // Neither the bare link nor a link whose promoId is not UUID-shaped opens a single
        // promotion; both are expected to lead to the list.
        for (String link : Arrays.asList("customerapp://promo", "customerapp://promo?promoId=promo-morning")) {
            ActivityController<MainActivity> main = App.launch(promoLink(link));
            // The activity starts MainActivity again with a list intent. Passing that intent back
            // through newIntent makes the same activity show the promo list.
            Intent list = next(main.get(), MainActivity.class);
            main.newIntent(list);
            App.waitUntil("the promotions of " + link, () -> main.get().getCurrentFragment() instanceof PromoListContainerFragment);
        }
    }

    @Test
    public void notificationPermissionIsAskedOnlyOnTheFirstLaunch() {
        MainActivity first = App.start();
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        // The second start sees whatever the first start recorded, so no request is made.
        MainActivity second = App.start();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    private static Intent promoLink(String link) {
        // setClass makes the intent explicit, so Robolectric builds MainActivity from it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** The next activity the screen started of the given class (others, like the permission dialog, are skipped). */
    private static Intent next(MainActivity main, Class<?> type) {
        // Drains the queue, returns the first match, and fails once the queue is empty.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                return started;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " started");
    }
}
