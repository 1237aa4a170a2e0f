package com.mirotra.customer.core.base.activities;

import androidx.fragment.app.Fragment;

/**
 * Screen that shows a single content fragment, made by createInitialFragment; a drawer screen, as
 * the fragments it hosts ask for (getBaseActivity).
 */
public abstract class BaseFragmentActivity extends DrawerActivity {

    public Fragment getContentFragment() {
        return getCurrentFragment();
    }
}
