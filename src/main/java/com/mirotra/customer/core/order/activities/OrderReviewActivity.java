/*
 * Drawer screen with a toolbar that shows a ReviewFragment, and lets that content close it with
 * RESULT_OK for the activity that launched it.
 */
package com.mirotra.customer.core.order.activities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.order.fragments.ReviewFragment;

public class OrderReviewActivity extends DrawerActivity {
    private static final String TAG = "OrderReviewActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public void finishWithOk() {
        // The result has to be set before finish so that the launching activity receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean showsToolbar() {
        return true;
    }

    @Override
    protected Fragment createInitialFragment() {
        return ReviewFragment.newInstance();
    }
}
