/*
 * Checks that a server minimum app version above the running one sends the app to
 * AppDeprecatedActivity at start-up. On that screen, Update opens the app's market page, and a
 * back press leaves the screen open.
 */
package com.mirotra.customer.core.common.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppDeprecatedActivityTest {

    @Test
    public void versionTheServerNoLongerSupportsGetsTheUpdateScreenAtStart() throws IOException {
        // Setting _minAppVersion to 6.1 in the served settings is expected to put the running
        // version below the minimum.
        App.serve(seed -> seed.getAsJsonObject("settings").addProperty("_minAppVersion", "6.1"));
        App.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ComponentName deprecated = new ComponentName(RuntimeEnvironment.getApplication(), AppDeprecatedActivity.class);
        Intent[] started = new Intent[1];
        // Other activities may be started first, so started intents are drained until one targets
        // the deprecated screen.
        App.waitUntil("the app-deprecated screen", () -> {
            Intent next = app.getNextStartedActivity();
            if (next != null && deprecated.equals(next.getComponent())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        AppDeprecatedActivity screen = App.<AppDeprecatedActivity>launch(started[0]).get();
        App.click(screen.getWindow().getDecorView(), "Update");
        // The market link is built from the screen's own package name.
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.onBackPressed();
        // Back must not finish the screen, so it stays in front.
        assertFalse(screen.isFinishing());
    }
}
