/*
 * Shows one store's details in a StoreFragment inside a layout without a toolbar. Through
 * ActivityCallbacks it supplies that fragment with a title and a store stream, both taken from
 * intent extras. Selecting the store hands its details to the map screen.
 */
package com.mirotra.customer.core.store.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.ActivityCallbacks;
import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.store.fragments.StoreFragment;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

public class StoreInfoActivity extends BaseFragmentActivity implements ActivityCallbacks {

    private static final String TAG = "StoreInfoActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a_without_toolbar;
    }

    @Override
    public void onCartItemSelected(StoreDetails storeDetails) {
        Navigation.startStoreOnMap(this, storeDetails);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, since findViewById finds nothing until a content view has
        // been set.
        passcodeContainer = (ViewGroup) findViewById(R.id.pin_container);
    }

    @Override
    protected Fragment createInitialFragment() {
        // Defaults to false when the extras or the key are absent; the two branches below differ
        // only in passing this flag.
        boolean backPressFeedbackOff = false;
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            backPressFeedbackOff = bundleExtras.getBoolean("back_pressed_dont_blocked", false);
        }

        return
                backPressFeedbackOff
                ? StoreFragment.newInstance(true)
                : StoreFragment.newInstance(false);
    }

    @Override
    public String getScreenTitle() {
        return getIntent().getStringExtra("extra_store_name");
    }

    @Override
    public Single getStoreObservable() {
        // A missing extra leaves storeId null, and it reaches the repository unchanged; each call
        // asks the repository again.
        String storeId = getIntent().getStringExtra("extra_store_id");
        return Application.getAppComponent().getStoreRepository().getStore(storeId, true);
    }
}
