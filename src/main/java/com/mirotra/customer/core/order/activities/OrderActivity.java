/*
 * Hosts the order flow in one holder fragment built from the launch intent's extras, and forwards
 * order presenter lookups to that fragment. Each fragment set without a back stack also becomes
 * the primary navigation fragment, so back presses go to it before the activity.
 */
package com.mirotra.customer.core.order.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import host.HasOrderPresenter;
import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.tashkent.customer.R;

public class OrderActivity extends BaseFragmentActivity implements HasOrderPresenter {
    private static final String TAG = "OrderActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public OrderView getOrderPresenter() {
        // The cast throws ClassCastException if the current content fragment does not implement
        // HasOrderPresenter.
        return ((HasOrderPresenter) getContentFragment()).getOrderPresenter();
    }

    @Override
    protected Fragment createInitialFragment() {
        final Intent intent = getIntent();
        String orderId = null, storeId = null, vdId = null;
        // These defaults apply when the intent has no extras: null ids, view type 1, and both
        // flags false.
        int orderViewType = 1;
        boolean repeatOrder = false;
        boolean openCheckout = false;
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            storeId = bundle.getString("store_id");
            repeatOrder = bundle.getBoolean("repeat_order");
            // The explicit default keeps view type 1 when extras exist but lack this key, where
            // getInt alone would return 0.
            orderViewType = bundle.getInt("orderViewType", 1);
            vdId = bundle.getString("vd_id");
            openCheckout = bundle.getBoolean("open_checkout");
        }
        return OrderHolderFragment.newInstance(orderId, storeId, orderViewType, repeatOrder, vdId, openCheckout);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a_without_toolbar;
    }

    /**
     * The holder is the primary navigation fragment, so back first closes the screens it adds
     * (editors, store list, floor plan) instead of leaving the order.
     */
    @Override
    public void setFragmentNoBackStack(Fragment fragment) {
        super.setFragmentNoBackStack(fragment);
        // commitAllowingStateLoss lets this run after instance state has been saved, but the
        // primary navigation change can then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().setPrimaryNavigationFragment(fragment).commitAllowingStateLoss();
    }
}
