/*
 * Hosts the store list screen, with a StoreListHolderFragment built from an optional tenant id
 * extra as its initial fragment. Presenter requests from child fragments go to whichever fragment
 * is current, so that fragment must implement PresenterProvider.
 */
package com.mirotra.customer.core.store.activities;

import android.os.BaseBundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;

import app.presenters.PresenterProvider;

public class ShowListStoresActivity extends BaseFragmentActivity implements PresenterProvider {

    private static final String TAG = "ShowListStoresActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Fragment createInitialFragment() {
        // Stays null when the intent has no extras or no tenant id, and null is passed on as is.
        String tenantId = null;
        BaseBundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            tenantId = bundleExtras.getString("extra_tenant_id", null);
        }
        return StoreListHolderFragment.newInstanceWithQrAlias(tenantId);
    }

    /**
     * The list's own presenter, which its list and map fragments ask their activity for.
     */
    @Override
    public StoreListPresenter getPresenter() {
        return ((PresenterProvider) getCurrentFragment()).getPresenter();
    }

}
