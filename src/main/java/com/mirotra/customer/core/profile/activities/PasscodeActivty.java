/*
 * Runs the passcode settings flow on top of PasscodeManager's static state. A non-empty stored
 * hash starts the user at entering the current passcode, and verifyPasscode moves on to the
 * configuration screen once it matches. With no hash, the configuration screen comes first.
 * setPasscodeEnabled either opens the set-passcode screen or clears the passcode. submitPasscode
 * salts and hashes the new passcode, saves it and pops the screen.
 */
package com.mirotra.customer.core.profile.activities;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.profile.fragments.PasscodeConfigureFragment;
import com.mirotra.customer.core.profile.fragments.SetPasscodeFragment;

public class PasscodeActivty extends DrawerActivity {
    private static final String TAG = "PasscodeActivty";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public boolean shouldShowNavigation() {
        return true;
    }

    @Override
    protected Fragment createInitialFragment() {
        return PasscodeManager.passcodeHash.length() > 0
                ? SetPasscodeFragment.newEnterPasscodeInstance()
                : PasscodeConfigureFragment.newInstance();
    }

    public void showSetPasscode() {
        setFragmentNoBackStack(SetPasscodeFragment.newSetPasscodeInstance());
    }

    public Boolean submitPasscode(String passcode) {
        storePasscode(passcode);
        clearToolbarArea();
        return true;
    }

    private void storePasscode(String passcode) {
        try {
            // A fresh 16-byte random salt is made on every store, so the same passcode gives a
            // different hash each time. For a four-digit passcode, totalBytes is 36 long: salt at
            // 0–15, passcode at 16–19 and salt again at 20–35.
            PasscodeManager.passcodeSalt = new byte[16];
            StringUtils.RANDOM.nextBytes(PasscodeManager.passcodeSalt);
            byte[] passwordBytes = passcode.getBytes("UTF-8");
            // Hashed input is salt + passcode + salt
            byte[] totalBytes = new byte[passwordBytes.length + 16 + 16];
            System.arraycopy(PasscodeManager.passcodeSalt, 0, totalBytes, 0, 16);
            System.arraycopy(passwordBytes, 0, totalBytes, 16, passwordBytes.length);
            System.arraycopy(PasscodeManager.passcodeSalt, 0, totalBytes, 16 + passwordBytes.length, 16);
            PasscodeManager.passcodeHash = StringUtils.bytesToHex(StringUtils.digest(totalBytes, 0, totalBytes.length));
        } catch (Exception e) {
            // If encoding or hashing throws, the error is only logged, and save() and the pop
            // still run with whatever values were set before the failure.
            Logger.logException(e);
        }

        PasscodeManager.save();

        popFragmentImmediately();
    }

    public void setPasscodeEnabled(boolean isPasscodeSet) {
        if (isPasscodeSet) {
            setFragmentNoBackStack(SetPasscodeFragment.newSetPasscodeInstance());
        } else {
            // An empty hash makes createInitialFragment open the configuration screen next time.
            // The lock flag is cleared along with it.
            PasscodeManager.passcodeHash = "";
            PasscodeManager.appLocked = false;
            PasscodeManager.save();
        }
    }

    public Boolean verifyPasscode(String passcode) {
        if (PasscodeManager.matchesPasscode(passcode)) {
            // Only a matching passcode moves to the configuration screen. Otherwise false is
            // returned and the entry screen stays.
            showFragmentReplacingHolder(PasscodeConfigureFragment.newInstance(), true);
            return true;
        }

        return false;
    }
}
