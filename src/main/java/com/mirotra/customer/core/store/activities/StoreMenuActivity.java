/*
 * Shows a store's menu in a MenuHolderFragment built from the store, category and vd group ids in
 * the intent extras. It answers StoreMenuPresenter requests by forwarding them to the current
 * fragment, which must implement PresenterHost.
 */
package com.mirotra.customer.core.store.activities;

import android.os.BaseBundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.yumasoft.ypos.tashkent.customer.R;

import host.PresenterHost;

public class StoreMenuActivity extends BaseFragmentActivity implements PresenterHost {

    private static final String TAG = "StoreMenuActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a_without_toolbar;
    }

    @Override
    protected Fragment createInitialFragment() {
        String storeId = null;
        String categoryId = null;
        String vdGroupId = null;
        // Each id stays null when the extras are missing or its key is absent, and the fragment
        // receives them as they are.
        BaseBundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            storeId = bundleExtras.getString("extra_store_id", null);
            categoryId = bundleExtras.getString("extra_category_id", null);
            vdGroupId = bundleExtras.getString("extra_vd_id", null);
        }
        return MenuHolderFragment.newInstanceForCategory(storeId, categoryId, vdGroupId);
    }

    @Override
    public StoreMenuPresenter getStoreMenuPresenter() {
        // Throws ClassCastException if the current fragment is not a PresenterHost.
        return ((PresenterHost)getCurrentFragment()).getStoreMenuPresenter();
    }
}
