/*
 * Hosts the location picker screen. The initial fragment is a map-based picker when the app config
 * enables it, and the plain picker otherwise. While the passcode lock is active, Back sends the
 * whole task to the background instead of running the default back handling.
 */
package com.mirotra.customer.core.common.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.LocationPickerFragment;
import com.mirotra.customer.core.common.fragments.LocationPickerOnYandexMapFragment;
import com.mirotra.customer.core.common.helpers.PasscodeManager;

public class LocationPickerActivity extends BaseActivity {
    private static final String TAG = "LocationPickerActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        if (PasscodeManager.appLocked) {
            // moveTaskToBack(true) moves the task even if this activity is not its root. Returning
            // right after skips super.onBackPressed(), so this activity stays on the stack.
            moveTaskToBack(true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableHomeButton();
    }

    @Override
    protected Fragment createInitialFragment() {
        // The config flag is read at the moment the base activity asks for its initial fragment.
        if (Application.getAppComponent().getAppConfig().useMapLocationPicker()) {
            return LocationPickerOnYandexMapFragment.newInstance();
        } else {
            return LocationPickerFragment.newInstance();
        }
    }
}
