/*
 * Shows the profile-editing fragment with the home button enabled. It passes along which profile
 * field, if any, the caller asked to edit.
 */
package com.mirotra.customer.core.profile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.profile.fragments.EditProfileFragment;

public class EditProfileActivity extends BaseActivity {
    private static final String TAG = "EditProfileActivity";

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
        // The "profile" extra names the field to edit. It is null when there are no extras or the
        // key is absent, and it is passed to the fragment as is.
        Bundle bundle = getIntent().getExtras();
        String field = bundle != null ? bundle.getString("profile") : null;
        return EditProfileFragment.newInstance(field);
    }
}
