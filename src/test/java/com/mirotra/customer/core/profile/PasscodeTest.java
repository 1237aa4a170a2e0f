/*
 * Exercises the passcode settings opened from the profile, and the lock screen they control. Each
 * test opens the profile through ProfileTest.openProfile and keeps it in main, which openSettings
 * needs. The checks read PasscodeManager's static state: the stored hash, matchesPasscode, the
 * lock flag, the last pause time and the auto-lock interval. The lock is triggered by cycling
 * ProfileTest's controller with the pause time moved back.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.auth.Ui;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PasscodeTest {

    /**
     * Set at the start of each test; openSettings fails if it is still null.
     */
    private MainActivity main;

    /**
     * Tapping "Passcode" only records the started activity, so it is launched from main's next
     * started intent.
     */
    private ActivityController<PasscodeActivty> openSettings() {
        Ui.tap(main, "Passcode");
        return App.launch(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Types the passcode, then the repeat, then submits; a mismatch puts its error on the repeat
     * field.
     */
    private static void enter(PasscodeActivty settings, String passcode, String repeat) {
        Ui.type(settings, R.id.passcode_edit, passcode);
        Ui.type(settings, R.id.passcode_repeatEdit, repeat);
        settings.findViewById(R.id.submit).performClick();
    }

    @Test
    public void setsAPasscodeEnteredTwiceAndTheLockRefusesAWrongPin() {
        main = ProfileTest.openProfile();
        ActivityController<PasscodeActivty> controller = openSettings();
        PasscodeActivty settings = controller.get();
        // The lock row begins setting a passcode; the idle lets the entry fields appear.
        settings.findViewById(R.id.passcode_lockRow).performClick();
        App.idle();
        enter(settings, "1234", "4321");
        assertEquals("The passcodes do not match", String.valueOf(((TextView) settings.findViewById(R.id.passcode_repeatEdit)).getError()));
        // A mismatched pair stores nothing, so the hash stays empty.
        assertEquals("", PasscodeManager.passcodeHash);
        enter(settings, "1234", "1234");
        assertTrue(PasscodeManager.matchesPasscode("1234"));
        assertFalse(PasscodeManager.matchesPasscode("4321"));
        // Back in the app after longer than the auto-lock interval: the lock screen refuses a wrong PIN.
        controller.pause().stop().destroy();
        ProfileTest.controller.pause().stop();
        // Sixteen minutes back, one more than the 15-minute interval the settings show, so the
        // resume below counts as a long absence.
        PasscodeManager.lastPauseTime -= TimeUnit.MINUTES.toMillis(16);
        ProfileTest.controller.restart().resume();
        View pin = main.findViewById(R.id.pin_container);
        for (String digit : new String[] {"5", "6", "7", "8"}) {
            // Each digit is tapped by its label inside the PIN container.
            App.click(pin, digit);
        }
        App.idle();
        // 5678 is not the passcode: the app stays locked and the PIN pad stays visible.
        assertTrue(PasscodeManager.appLocked);
        assertEquals(View.VISIBLE, pin.getVisibility());
        for (String digit : new String[] {"1", "2", "3", "4"}) {
            App.click(pin, digit);
        }
        // The stored 1234 unlocks.
        assertFalse(PasscodeManager.appLocked);
    }

    @Test
    public void settingsOpenOnlyWithThePasscodeThenChangeTheIntervalThePasscodeAndTurnTheLockOff() {
        main = ProfileTest.openProfile();
        PasscodeActivty first = openSettings().get();
        first.findViewById(R.id.passcode_lockRow).performClick();
        App.idle();
        enter(first, "1234", "1234");
        // Kept to compare with the hash stored after the same passcode is set again.
        String hash = PasscodeManager.passcodeHash;
        PasscodeActivty settings = openSettings().get();
        Ui.type(settings, R.id.passcode_edit, "9999");
        App.idle();
        // A wrong code keeps the settings hidden, so "Auto-lock" is not on screen.
        assertFalse(Ui.shows(settings, "Auto-lock"));
        Ui.type(settings, R.id.passcode_edit, "1234");
        // The right code shows the settings, with the interval at 15 minutes.
        App.waitUntil("the settings", () -> Ui.shows(settings, "15 minutes"));
        settings.findViewById(R.id.passcode_autolockRow).performClick();
        ProfileTest.pick("1 minute");
        // Choosing "1 minute" stores the interval as 60000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(1), PasscodeManager.autoLockInterval);
        settings.findViewById(R.id.passcode_changeRow).performClick();
        App.idle();
        enter(settings, "1234", "1234");
        // A fresh salt each time: the same passcode is stored under another hash and still matches.
        assertNotEquals(hash, PasscodeManager.passcodeHash);
        assertTrue(PasscodeManager.matchesPasscode("1234"));
        PasscodeActivty again = openSettings().get();
        Ui.type(again, R.id.passcode_edit, "1234");
        App.waitUntil("the settings", () -> Ui.shows(again, "1 minute"));
        again.findViewById(R.id.passcode_lockRow).performClick();
        // Tapping the lock row with the lock on turns it off and clears the stored hash.
        assertEquals("", PasscodeManager.passcodeHash);
    }
}
