/*
 * Shows a single store on a map, choosing a Yandex-based or a standard map fragment from the app
 * config. The store is handed over as the raw JSON string found in the intent's "store" extra. The
 * action bar's home arrow acts as a back button.
 */
package com.mirotra.customer.core.store.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.fragments.StoreOnMapFragment;
import com.mirotra.customer.core.store.fragments.StoreOnYandexMapFragment;

public class StoreOnMapActivity extends BaseActivity {

    private static final String TAG = "StoreOnMapActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void enableHomeButton() {
        // The activity may have no action bar, and then both calls are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableHomeButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item triggers back navigation, and the item is still passed to super, whose
        // result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createInitialFragment() {
        String storeJsonStr = getIntent().getStringExtra("store");
        boolean useYandex = Application.getAppComponent().getAppConfig().isYandexMapsEnabled();
        if (useYandex) {
            return StoreOnYandexMapFragment.newInstance(storeJsonStr);
        } else {
            return StoreOnMapFragment.newInstance(storeJsonStr);
        }
    }

}
