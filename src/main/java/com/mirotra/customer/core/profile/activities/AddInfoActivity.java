/*
 * Drawer-based screen that hosts the add-info form. finishWithSuccess reports RESULT_OK without
 * any result data and closes the screen.
 */
package com.mirotra.customer.core.profile.activities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.profile.fragments.AddInfoFragment;

public class AddInfoActivity extends DrawerActivity {
    private static final String TAG = "AddInfoActivity";

    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Fragment createInitialFragment() {
        return AddInfoFragment.newInstance();
    }
}
