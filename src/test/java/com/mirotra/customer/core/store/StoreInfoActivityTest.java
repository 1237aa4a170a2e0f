/*
 * Robolectric tests of StoreInfoActivity, opened straight from an intent with extra_store_id after
 * sign-in by open. They check the store's info, opening hours, reviews and promotions, and the
 * phone and address rows that start other activities. The first test changes the served seed data
 * before the screen opens, so the screen loads the changed hours.
 */
package com.mirotra.customer.core.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mirotra.customer.core.store.activities.StoreInfoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StoreInfoActivityTest {

    /** The store's details (as the menu's "About us" link opens them): the store's info, hours (served open 7:00 to 22:00 on Sunday), reviews (newest first) and promotions. */
    @Test
    public void detailsShowInfoHoursReviewsAndPromotions() throws Exception {
        // Replaces the first seed store's openHours with a period given in seconds since midnight:
        // 7 * 3600 = 25200 is 07:00, and 22 * 3600 = 79200 is 22:00. These show as "07:00 –
        // 22:00".
        App.serve(seed -> seed.getAsJsonArray("stores").get(0).getAsJsonObject()
                .add("openHours", AppTestRunner.openHours(7 * 3600, 22 * 3600)));
        Activity info = open("s-101");
        App.waitUntil("the reviews", () -> App.texts(info).contains("2 reviews"));
        List<String> texts = App.texts(info);
        assertTrue(texts.toString(), texts.containsAll(List.of("Main Street 12, Springfield, 840", "07:00 – 22:00", "Coffee morning")));
        // Reviews are newest first, so "Slow" comes before "Great coffee".
        assertTrue(texts.indexOf("Slow") < texts.indexOf("Great coffee"));
    }

    /** The phone row dials the store; the address row opens the store on the map. */
    @Test
    public void phoneDialsAndAddressShowsTheMap() {
        // Registers an activity for the dial intent in the shadow package manager; without it no
        // dialer would match the intent.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15550199101"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        Activity info = open("s-101");
        App.waitUntil("the phone", () -> App.texts(info).contains("+1 555-019-9101"));
        App.click(info.getWindow().getDecorView(), "+1 555-019-9101");
        // The dial intent started by the phone row must carry the same tel URI.
        assertEquals(dial.getData(), shadowOf(info).getNextStartedActivity().getData());
        App.click(info.getWindow().getDecorView(), "Main Street 12, Springfield, 840");
        // The address row starts the map activity, which is launched here and must show the
        // store's name.
        Activity map = App.launch(shadowOf(info).getNextStartedActivity()).get();
        App.waitUntil("the store on the map", () -> App.texts(map).contains("Central Coffee"));
    }

    /** A store without reviews shows the empty state. */
    @Test
    public void storeWithoutReviewsSaysSo() {
        Activity info = open("s-103");
        App.waitUntil("the empty reviews", () -> App.texts(info).contains("No reviews yet"));
    }

    /**
     * Signs in before the launch, so the screen loads as the signed-in user.
     */
    private static Activity open(String storeId) {
        App.signIn();
        return App.launch(new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class).putExtra("extra_store_id", storeId)).get();
    }
}
