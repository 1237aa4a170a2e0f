/*
 * Shows the add-card flow as a drawer screen. onCreate sets the title, and the first fragment is a
 * WebViewAddCardFragment built from the store id in the launching intent. The fixed screen name is
 * used as the log tag.
 */
package com.mirotra.customer.core.payment.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment;
import com.yumasoft.ypos.tashkent.customer.R;

public final class AddBankCardActivity extends DrawerActivity {

    public static final int NO_FLAGS = 0;
    private final String screenName = "AddBankCardActivity";

    @Override
    protected String getLogTag() {
        return screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.add_bank_card_title));
    }

    @Override
    protected Fragment createInitialFragment() {
        // getStringExtra gives null when the intent has no "extra_store_id", and that null goes
        // straight to the fragment factory.
        String storeId = getIntent().getStringExtra("extra_store_id");
        return WebViewAddCardFragment.createWithStoreId(storeId);
    }
}
