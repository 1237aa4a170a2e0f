/*
 * Runs the add-or-edit address screen and returns the chosen address to the caller.
 * createInitialFragment decides whether the screen is in edit mode, using the intent's request
 * code, and starts with one fragment for signed-in users and another for guests.
 * showAddressFragment then swaps in the details fragment. Fragments reach shared data through the
 * lazy getters for the delivery-zone parameters, read from Storage, and the intent's address.
 * setSubmitAction enables or dims the toolbar submit button that onCreate adds. finishWithAddress
 * ends the flow with RESULT_OK.
 */
package com.mirotra.customer.core.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.misc.Storage;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.fragments.AddAddressDetailsFragment;
import com.mirotra.customer.core.profile.fragments.AddAddressFragment;
import com.mirotra.customer.core.profile.fragments.AuthorizedAddressFragment;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.functions.Action0;

public class AddAddressActivity extends BaseFragmentActivity {
    private static final String TAG = "AddAddressActivity";

    private DeliveryZonesInfo addressParams;
    private Address2 address;
    private boolean editMode;

    private ImageView submitButton;

    /**
     * With a back-stack entry present, that entry is popped at once before the details fragment
     * replaces the holder. Otherwise the details fragment is set as the root with no back stack.
     */
    public void showAddressFragment(Address2 address) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragmentImmediately();
            showFragmentReplacingHolder(AddAddressDetailsFragment.newInstance(address), false);
        } else {
            setFragmentNoBackStack(AddAddressDetailsFragment.newInstance(address));
        }
    }

    /**
     * Parses the stored JSON only while the cached value is still null. If the key holds nothing,
     * the field stays null and the next call tries the lookup again.
     */
    public DeliveryZonesInfo getAddressParams() {
        Storage storage = Storage.Companion.get();
        if (addressParams == null) {
            String json = (String) storage.getValue("ARG_ADD_NEW_ADDRESS_PARAMS");
            if (json != null) {
                addressParams = JsonUtils.fromJsonSafe(json, DeliveryZonesInfo.class);
            }
        }

        return addressParams;
    }

    /**
     * The parcelable is read once and cached. A null result is not cached, so each later call
     * reads the extras again.
     */
    public Address2 getAddress() {
        if (address == null) {
            address = getIntent().getExtras().getParcelable("address");
        }
        return address;
    }

    @Override
    protected Fragment createInitialFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int requestCode = bundle.getInt("requestCode", -1);
            editMode = requestCode == AppConstants.REQUEST_CODE_1406;
            if (editMode) {
                setTitle(getString(R.string.edit_address_label));
            }

        }
        if (AuthHelper.isLoggedIn()) {
            return AuthorizedAddressFragment.newInstance();
        } else {
            return AddAddressFragment.newInstance();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The caller receives the address under "extra_profile_address" together with RESULT_OK.
     */
    public void finishWithAddress(Address2 address) {
        Intent intent = new Intent();
        intent.putExtra("extra_profile_address", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean shouldShowNavigation() {
        return true;
    }

    // A null action shows the submit button dimmed and without a click handler
    public void setSubmitAction(@Nullable Action0 action) {
        if (submitButton != null) {
            if (action != null) {
                // mutate() gives this button its own drawable state, so changing the alpha does
                // not dim other views that use the same resource. 255 is fully opaque and 70 is
                // the dimmed look.
                submitButton.getDrawable().mutate().setAlpha(255);
                submitButton.invalidate();
                // Each call replaces the previous listener, so only the most recently set action
                // runs.
                submitButton.setOnClickListener(view -> runAction(action, view));

            } else {
                submitButton.getDrawable().mutate().setAlpha(70);
                submitButton.invalidate();
                submitButton.setOnClickListener(null);
            }
        }
    }

    private static void runAction(Action0 action, View view) {
        action.call();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and added to the toolbar. Until this runs, submitButton is null
        // and setSubmitAction does nothing.
        submitButton = (ImageView) LayoutInflater.from(this).inflate(R.layout.common_ui_submit_button, null);
        addToolbarButton(submitButton);
    }


}
