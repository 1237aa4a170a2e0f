/*
 * Exercises app-wide session rules: the passcode lock after time away, the interval check in
 * Application.isSessionAlive, sending a guest on a guarded screen to sign-in, and the logout that
 * follows a session ended on the server. The tests set PasscodeManager's static fields directly.
 * Lock state therefore comes from those shared statics rather than from real waiting.
 */
package com.mirotra.customer.core.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ApplicationTest {

    @Test
    public void passcodeLocksTheAppOnReturnUntilItIsEntered() {
        ActivityController<MainActivity> main = App.launch(App.launcherIntent());
        App.signIn();
        ActivityController<PasscodeActivty> settings = App.launch(new Intent(RuntimeEnvironment.getApplication(), PasscodeActivty.class));
        // Setting a passcode here gives PasscodeManager the hash that the digits typed on the PIN
        // pad are checked against later.
        settings.get().submitPasscode("1234");
        settings.pause().stop().destroy();
        // Pausing and stopping the main screen records the pause time that the time away is
        // measured from.
        main.pause().stop();
        // Away for longer than the auto-lock interval (15 minutes unless set).
        PasscodeManager.lastPauseTime -= TimeUnit.MINUTES.toMillis(16);
        // Coming back after the interval should show the PIN pad over the main screen.
        main.restart().resume();
        View pin = main.get().findViewById(R.id.pin_container);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // Typing the same four digits set above must clear the lock.
        for (String digit : new String[] {"1", "2", "3", "4"}) {
            App.click(pin, digit);
        }
        assertFalse(PasscodeManager.appLocked);
    }

    @Test
    public void autoLockWaitsForTheInterval() {
        // A passcode hash is present and the app starts unlocked, so only the time since the last
        // pause and the interval decide the result.
        PasscodeManager.passcodeHash = "ab";
        PasscodeManager.appLocked = false;
        PasscodeManager.autoLockInterval = PasscodeManager.AutoLockInterval.ONE_MINUTE.msValue;
        PasscodeManager.lastPauseTime = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(50);
        // With a one-minute interval, 50 seconds away gives false. The next step moves the pause
        // back to 60 seconds, which gives true.
        assertFalse(Application.isSessionAlive());
        PasscodeManager.lastPauseTime -= TimeUnit.SECONDS.toMillis(10);
        assertTrue(Application.isSessionAlive());
        PasscodeManager.autoLockInterval = 0;
        // With the interval set to 0, the result is false even after 60 seconds away.
        assertFalse(Application.isSessionAlive());
    }

    @Test
    public void guardedScreenSendsAGuestToSignIn() {
        Intent guarded = new Intent(RuntimeEnvironment.getApplication(), ProfileAddressesActivity.class);
        ProfileAddressesActivity addresses = App.<ProfileAddressesActivity>launch(guarded).get();
        Intent[] started = new Intent[1];
        // The redirect comes after the guarded screen starts, so the test polls its started
        // activities. The one-element array lets the lambda hand the intent out.
        App.waitUntil("the sign-in screen", () -> (started[0] = shadowOf(addresses).getNextStartedActivity()) != null);
        assertEquals(AuthActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void openScreensAndSignedInUsersAreNotSentToSignIn() {
        MainActivity main = App.start();
        // Idling runs pending work, so any redirect from the main screen would already be queued
        // before the check.
        App.idle();
        assertFalse(startedSignIn(main));
        App.signIn();
        // Once signed in, the same guarded screen that sent a guest away must start no sign-in
        // screen.
        ProfileAddressesActivity addresses = App.<ProfileAddressesActivity>launch(
                new Intent(RuntimeEnvironment.getApplication(), ProfileAddressesActivity.class)).get();
        assertFalse(startedSignIn(addresses));
    }

    /**
     * Drains every started intent queued for the activity and reports whether any of them targets
     * AuthActivity. Intents without a component are skipped, and the queue is left empty
     * afterward.
     */
    private static boolean startedSignIn(android.app.Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(AuthActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void droppedSessionLogsOutAtStart() {
        App.start();
        App.signIn();
        // The session ends on the server (a sign-out elsewhere); then the app starts again.
        Object[] done = new Object[1];
        // The app still holds its local sign-in while this call ends the session on the server.
        // Either the result or the error is stored, so the wait ends in both cases.
        Application.getAppComponent().authApi().logout2().subscribe(r -> done[0] = r, e -> done[0] = e);
        App.waitUntil("the server's sign-out", () -> done[0] != null);
        // Calling onCreate again repeats the app's start-up, which is where the dropped session is
        // expected to be noticed.
        RuntimeEnvironment.getApplication().onCreate();
        App.waitUntil("the logout", () -> !AuthHelper.isLoggedIn());
        // After the logout, the app is expected to start MainActivity afresh from the application
        // context.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
