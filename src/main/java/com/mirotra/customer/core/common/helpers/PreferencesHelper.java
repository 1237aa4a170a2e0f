/*
 * Thin static wrappers that read and write single keys in the app's preferences file named
 * "default", fetched again on each call through the Application instance.
 */
package com.mirotra.customer.core.common.helpers;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.mirotra.customer.core.common.application.Application;

public class PreferencesHelper {

    public static void setLong(String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so the call returns
        // before the data is on disk.
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public static void setStringCommit(String key, String value) {
        // commit() writes to disk on the calling thread before returning; its boolean result is
        // not used.
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean2(String key, boolean defaultvalue) {
        return getPreferences().getBoolean(key, defaultvalue);
    }

    /**
     * The int default is widened to long.
     */
    public static long getLong2(String key, int defaultvalue) {
        return getPreferences().getLong(key, defaultvalue);
    }

    public static SharedPreferences getPreferences() {
        return Application.getInstance().getPreferences("default");
    }

    public static String getString2(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    @SuppressLint({"CommitPrefEdits"})
    public static void removeKey(String key) {
        getPreferences().edit().remove(key).apply();
    }

}
