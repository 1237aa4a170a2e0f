/*
 * Keeps the app-lock settings in process-wide static fields and mirrors them to the private
 * "user_config" preferences. load fills the fields and save writes them back. reset clears them,
 * saves, and removes card_id from the preferences PreferencesHelper returns. matchesPasscode
 * checks an entered code against the stored hash using the stored salt. passcodeSetUp is cleared
 * by reset but never written by save or read by load.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class PasscodeManager {

    private static final String APP_LOCKED_KEY = "appLocked";
    private static final String AUTO_LOCK_IN_KEY = "autoLockIn";
    public static final String PASSCODE_SALT_KEY = "passcodeSalt";
    private static final String PASSCODE_HASH_KEY = "passcodeHash";
    private static final String LAST_PAUSE_TIME_KEY = "lastPauseTime";
    private static final Object LOCK = new Object();

    public static long lastPauseTime;

    public static boolean appLocked;
    /**
     * The default of 15 minutes is 900000 ms.
     */
    public static long autoLockInterval = AutoLockInterval.FIFTEEN_MINUTES.msValue;
    public static byte[] passcodeSalt = new byte[0];
    public static String passcodeHash = "";
    public static boolean passcodeSetUp;

    public enum AutoLockInterval {
        ONE_MINUTE(R.string.one_minute, TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)),
        FIFTEEN_MINUTES(R.string.fifteen_minutes, TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)),
        THIRTY_MINUTES(R.string.thirty_minutes, TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES)),
        ONE_HOUR(R.string.one_hour, TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)),
        THREE_HOURS(R.string.three_hours, TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS));

        public final int labelRes;

        public final long msValue;

        AutoLockInterval(int labelRes, long ms) {
            this.labelRes = labelRes;
            this.msValue = ms;
        }

        /**
         * Matches exact values only: 900000 gives FIFTEEN_MINUTES, while 120000 gives null.
         * Callers must handle null, because load reads autoLockInterval from preferences without
         * checking it.
         */
        public static AutoLockInterval getByMsInterval(long interval) {
            for (AutoLockInterval _interval : AutoLockInterval.values()) {
                if (_interval.msValue == interval) {
                    return _interval;
                }
            }
            return null;
        }
    }

    /**
     * passcodeSalt must hold at least 16 bytes, or the first arraycopy throws an exception that is
     * not caught here. For "1234" the buffer is 36 bytes: salt bytes 0-15, the four code bytes at
     * 16-19, then the same salt bytes again at 20-35. Its digest in hex must equal passcodeHash
     * exactly.
     */
    public static boolean matchesPasscode(CharSequence number) {
        try {
            byte[] numberWrapper = number.toString().getBytes("UTF-8");
            // 16 salt bytes + passcode + 16 salt bytes
            byte[] saltedNumber = new byte[16 + numberWrapper.length + 16];

            System.arraycopy(passcodeSalt, 0, saltedNumber, 0, 16);
            System.arraycopy(numberWrapper, 0, saltedNumber, 16, numberWrapper.length);
            System.arraycopy(passcodeSalt, 0, saltedNumber, 16 + numberWrapper.length, 16);

            String hexHash = StringUtils.bytesToHex(StringUtils.digest(saltedNumber, 0, saltedNumber.length));
            return passcodeHash.equals(hexHash);
        } catch (UnsupportedEncodingException ex) {
            Logger.logException(ex);
        }
        return false;
    }

    public static void reset() {
        appLocked = false;
        passcodeHash = "";
        passcodeSalt = new byte[0];
        autoLockInterval = AutoLockInterval.FIFTEEN_MINUTES.msValue;
        lastPauseTime = 0;
        passcodeSetUp = false;

        // The cleared fields reach user_config before card_id is removed.
        save();

        SharedPreferences.Editor editor = PreferencesHelper.getPreferences().edit();
        editor.remove("card_id");
        editor.apply();
    }

    public static void load() {
        // LOCK stops load and save from interleaving; matchesPasscode and reset use the fields
        // without taking it.
        synchronized (LOCK) {
            SharedPreferences preferences = Application.getInstance().getSharedPreferences("user_config", Context.MODE_PRIVATE);
            appLocked = preferences.getBoolean(APP_LOCKED_KEY, false);
            autoLockInterval = preferences.getLong(AUTO_LOCK_IN_KEY, AutoLockInterval.FIFTEEN_MINUTES.msValue);
            passcodeHash = preferences.getString(PASSCODE_HASH_KEY, "");
            lastPauseTime = preferences.getLong(LAST_PAUSE_TIME_KEY, 0);

            String salt64 = preferences.getString(PASSCODE_SALT_KEY, "");
            // An empty stored string means no salt, mirroring save, which writes "" for an empty
            // array.
            if (salt64.length() > 0) {
                passcodeSalt = Base64.decode(salt64, Base64.DEFAULT);
            } else {
                passcodeSalt = new byte[0];
            }
        }
    }

    public static void save() {
        synchronized (LOCK) {
            SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences("user_config", Context.MODE_PRIVATE).edit();
            editor.putBoolean(APP_LOCKED_KEY, appLocked);
            editor.putLong(AUTO_LOCK_IN_KEY, autoLockInterval);

            String salt64 = passcodeSalt.length > 0 ? Base64.encodeToString(passcodeSalt, Base64.DEFAULT) : "";
            editor.putString(PASSCODE_SALT_KEY, salt64);
            editor.putString(PASSCODE_HASH_KEY, passcodeHash);
            editor.putLong(LAST_PAUSE_TIME_KEY, lastPauseTime);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a load right after sees the new values.
            editor.apply();
        }
    }
}
