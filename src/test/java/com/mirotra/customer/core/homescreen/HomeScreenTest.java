/*
 * Drives the home screen feed inside the main activity against the backend. It covers what the
 * feed shows signed in and as a guest, where its tiles lead, the saved card when the feed fails,
 * the nearest store's distance, the promo carousel stopping, and a refused camera. Every test goes
 * through home, which starts the app, signs in if asked, switches to the home screen and waits for
 * the Nearest store text. The 4000dp screen height leaves room for the whole feed.
 */
package com.mirotra.customer.core.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.news.activities.NewsActivity;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeScreenTest {

    @Test
    public void drawerShowsTheSignedInUsersFeed() {
        MainActivity main = home(true);
        // Texts from the signed-in user's feed; containsAll ignores their order and any other
        // texts on screen.
        assertTrue(App.texts(main).containsAll(Arrays.asList("120", "Coffee morning", "Regulars treat",
                "Bought 0 of 5", "Open now: 3", "Bella Pasta delivers", "Coffee", "Popular products")));
    }

    @Test
    public void guestsGetTheSignInTile() {
        MainActivity main = home(false);
        assertTrue(App.texts(main).contains("Sign in"));
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = home(true);
        click(main, "Your points");
        // Each click starts an activity; next skips started intents until one for the expected
        // class, whose extra holds the tile's target.
        assertEquals(ScreenType.PROFILE.navDrawerId, next(main, MainActivity.class).getIntExtra("extra_show_profile", 0));
        click(main, "Coffee morning");
        assertEquals("promo-morning", next(main, PromoActivity.class).getStringExtra("ex_promo_id"));
        click(main, "New oat milk");
        assertEquals("n-2", next(main, NewsActivity.class).getStringExtra("ex_news_id"));
    }

    @Test
    public void aFailedFeedShowsTheSavedLoyaltyCard() {
        MainActivity main = home(true);
        // With the backend stopped, showing the home fragment again makes its feed load fail.
        Backend.stop();
        main.showFragment(ScreenType.HOMESCREEN.optionsFragment.call(), ScreenType.HOMESCREEN.tag, false);
        App.waitUntil("the offline card", () -> App.texts(main).contains("Card 700100200300"));
        // The barcode of the saved card is drawn as well.
        assertNotNull(((ImageView) main.findViewById(R.id.profile_barcode)).getDrawable());
    }

    @Test
    public void theNearestStoreShowsHowFarItIs() {
        // Permission and a simulated GPS fix are in place before the feed starts, so it has a
        // position to measure from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.3200);
        here.setLongitude(69.2797);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        MainActivity main = home(true);
        TextView distance = main.findViewById(R.id.homescreen_distance);
        App.waitUntil("the distance", () -> distance.getVisibility() == View.VISIBLE);
        // The distance is shown in feet.
        assertEquals("2829 ft", distance.getText().toString());
    }

    /** Leaving the feed for another screen stops its promo carousel: the list left behind scrolls no more. */
    @Test
    public void leavingTheFeedStopsItsPromoCarousel() {
        MainActivity main = home(true);
        RecyclerView promos = main.findViewById(R.id.promo_view);
        // Opening another drawer screen replaces the feed, and the wait makes sure the promo list
        // is detached before time moves on.
        App.drawer(main, "Order history");
        App.waitUntil("the feed gone", () -> !promos.isAttachedToWindow());
        // Advancing the main looper six seconds runs any posted scroll step that would still be
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(promos.getLayoutManager().isSmoothScrolling());
    }

    private static MainActivity home(boolean signedIn) {
        MainActivity main = App.start();
        if (signedIn) {
            App.signIn();
        }
        main.switchScreen(ScreenType.HOMESCREEN, false);
        // Nearest store shows for guests and signed-in users alike, so it marks the feed as loaded
        // in both cases.
        App.waitUntil("the feed", () -> App.texts(main).contains("Nearest store"));
        return main;
    }

    private static void click(MainActivity main, String text) {
        App.click(main.getWindow().getDecorView(), text);
    }

    private static Intent next(MainActivity main, Class<?> type) {
        Intent started;
        // Intents without a component are skipped, as are those for other classes; if none
        // matches, the queue runs out and the test fails.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Refusing the camera to the feed's scan tile opens no scanner. */
    @Test
    public void aRefusedCameraOpensNoScanner() {
        // Registers one camera so the device reports a camera at index 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = home(true);
        click(main, "Scan a QR code");
        App.idle();
        // The permission request the tile made is answered as denied, under its own request code.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        App.idle();
        // No dialog may still be showing with the scanner's text.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && App.texts(shown.getWindow().getDecorView()).contains("Scan the fridge code"));
        }
    }
}
