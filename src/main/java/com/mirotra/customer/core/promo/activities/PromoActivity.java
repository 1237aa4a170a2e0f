/*
 * Opens one promo in the drawer screen. The promo id from the launching intent picks the fragment
 * content, and the promo name, when present, replaces the screen title.
 */
package com.mirotra.customer.core.promo.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.promo.fragments.PromoFragment;

public class PromoActivity extends DrawerActivity {
    private static final String TAG = "PromoActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String promoName = getIntent().getStringExtra("ex_promo_name");
        // isEmpty covers both a missing extra and an empty string, so in either case the inherited
        // title stays.
        if (!TextUtils.isEmpty(promoName)) {
            setTitle(promoName);
        }
    }

    @Override
    protected Fragment createInitialFragment() {
        String promoId = getIntent().getStringExtra("ex_promo_id");
        return PromoFragment.newInstance(promoId);
    }

}
