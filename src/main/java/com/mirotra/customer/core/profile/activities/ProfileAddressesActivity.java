/*
 * Shows the profile addresses list fragment, with navigation and the home button enabled.
 */
package com.mirotra.customer.core.profile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.profile.fragments.ProfileAddressesFragment;

public class ProfileAddressesActivity extends com.mirotra.customer.core.base.activities.BaseActivity {
    private static final String TAG = "ProfileAddressesActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public boolean shouldShowNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableHomeButton();
    }

    @Override
    protected Fragment createInitialFragment() {
        return ProfileAddressesFragment.newInstance();
    }
}
