/*
 * Checks the main screen's navigation drawer. Tapping a row must switch the shown fragment, and
 * the rows must change with the sign-in state. openDrawer opens the drawer without animation and
 * returns the view that holds the rows. The tests wait on App.texts of that view because the rows
 * fill in asynchronously.
 */
package com.mirotra.customer.core.base.activities;

import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DrawerActivityTest {

    @Test
    public void drawerRowSwitchesTheScreen() {
        MainActivity main = App.start();
        View drawer = openDrawer(main);
        App.waitUntil("the drawer's rows", () -> App.texts(drawer).contains("Home"));
        App.click(drawer, "Home");
        App.waitUntil("the home screen", () -> main.getCurrentFragment() instanceof HomeScreenFragment);
    }

    @Test
    public void drawerShowsSignInToGuestsAndTheUsersScreensWithLogoutWhenSignedIn() {
        // Launched through a controller instead of App.start, so the test can later pause and
        // resume the same activity.
        ActivityController<MainActivity> controller = App.launch(App.launcherIntent());
        MainActivity main = controller.get();
        View drawer = openDrawer(main);
        App.waitUntil("the guest's rows", () -> App.texts(drawer).contains("Sign in"));
        assertFalse(App.texts(drawer).contains("Messages"));
        assertFalse(App.texts(drawer).contains("Log out"));
        App.signIn();
        // Signing in does not touch the open screen. The pause and resume is what must bring the
        // signed-in rows.
        controller.pause().resume();
        App.waitUntil("the signed-in rows", () -> App.texts(drawer).containsAll(Arrays.asList("Messages", "Log out")));
        assertFalse(App.texts(drawer).contains("Sign in"));
    }

    private static View openDrawer(MainActivity main) {
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // The false turns off the animation, and the idle lets the opening settle before the rows
        // are read.
        layout.openDrawer(GravityCompat.START, false);
        App.idle();
        return main.findViewById(R.id.left_drawer_layout);
    }
}
