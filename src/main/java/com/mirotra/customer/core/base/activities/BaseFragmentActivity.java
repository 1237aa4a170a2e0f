package com.mirotra.customer.core.base.activities;

import androidx.fragment.app.Fragment;

/**
 * Screen that shows a single content fragment, made by createInitialFragment.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    public Fragment getContentFragment() {
        return getCurrentFragment();
    }
}
