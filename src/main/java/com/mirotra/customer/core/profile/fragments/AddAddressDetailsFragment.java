/*
 * Collects address fields in a form and sends the result to AddressService, which creates a new
 * address or updates an existing one depending on the edit mode of the hosting AddAddressActivity.
 * The address from the arguments, or a newer one from saved instance state, fills the form in
 * onViewCreated. onSaveInstanceState rebuilds that address from the current inputs, so edits
 * survive recreation. The saving flag blocks repeat submissions until the service reports success
 * or failure. A CONTACT_NOT_VERIFIED error opens VerifyContactFragment, and a positive
 * verification result runs the save again.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import address.AddressService;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.order.fragments.VerifyContactFragment;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.UUID;

/**
 * Implements VerifyContactListener so that a save refused for an unverified contact can be retried
 * after verification.
 */
public class AddAddressDetailsFragment extends BaseFragment implements VerifyContactFragment.VerifyContactListener {
    private static final String TAG = "AddAddressDetailsFragment";

    private static final String ADDRESS_MODEL_ARG = "address";

    /**
     * onSaveInstanceState stores the address built from the inputs under this key, and onCreate
     * prefers it over the argument when it is non-null.
     */
    private static final String SAVED_STATE_ADDRESS = "SAVED_STATE_ADDRESS";

    private EditText country;
    private EditText city;
    private EditText fullAddress;
    private EditText zip;
    private EditText apartment;
    private EditText floor;
    private EditText entrance;
    private EditText intercom;
    private EditText comment;

    private SwitchCompat defaultSwitch;

    /**
     * Null when adding a new address; otherwise buildAddress reuses its id and passes it to each
     * Address2 it builds.
     */
    private Address2 address;

    /**
     * Set just before the service call and cleared by both the success and the error callback;
     * while it is set, saveAddress returns early.
     */
    private boolean saving;

    /**
     * Returns null while the fragment is detached; a host that is not an AddAddressActivity makes
     * the cast throw ClassCastException.
     */
    @Nullable
    private AddAddressActivity getAddressActivity() {
        return (AddAddressActivity) getActivity();
    }

    private void toggleDefaultSwitch(View view) {
        defaultSwitch.setChecked(!defaultSwitch.isChecked());
    }

    private void onSaveClicked(View view) {
        saveAddress();
    }

    /**
     * Converts the returned DTO into the app-level Address2 and hands it to the activity to finish
     * with.
     */
    private void onAddressSaved(com.mirotra.customer.core.profile.network.dtos.Address2 response) {
        AddAddressActivity activity = getAddressActivity();
        activity.finishWithAddress(new Address2(response));
        saving = false;
    }

    /**
     * Clears saving first so the user can submit again after any error. Errors that are not a
     * PosErrorContainer, and containers without CONTACT_NOT_VERIFIED, go through ErrorMapper, and
     * its result is passed to showDialog.
     */
    private void onSaveError(Throwable error) {
        saving = false;

        if (error instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) error;
            if (errorContainer.containsError(ErrorCode.CONTACT_NOT_VERIFIED)) {
                VerifyContactFragment f = VerifyContactFragment.newInstance(false, true);
                f.show(getChildFragmentManager(), "VerifyContactFragment");

                showDialogFragment(f);
            } else {
                showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
            }
        } else {
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        }
    }

    /**
     * Returns null once the view is gone, so onSaveInstanceState can store null. When editing, the
     * existing id is kept; otherwise a random UUID string becomes the id of the new address. Every
     * text field is copied as entered, including empty strings, and selected follows the default
     * switch.
     */
    private Address2 buildAddress() {
        View v = getView();
        if (v == null) return null;

        Address2 result = new Address2(address != null ? address.getId() : UUID.randomUUID().toString(), address);

        result.countryName = this.country.getText().toString();
        result.locality = this.city.getText().toString();
        result.fullAddress = this.fullAddress.getText().toString();
        result.postalCode = this.zip.getText().toString();
        result.apartment = this.apartment.getText().toString();
        result.floor = this.floor.getText().toString();
        result.entrance = this.entrance.getText().toString();
        result.intercom = this.intercom.getText().toString();
        result.comment = this.comment.getText().toString();
        result.selected = this.defaultSwitch.isChecked();

        return result;
    }

    /**
     * address may be null for a new entry; it travels as a Parcelable under the "address" key,
     * together with the layout id.
     */
    public static AddAddressDetailsFragment newInstance(Address2 address) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_address_details);
        args.putParcelable(ADDRESS_MODEL_ARG, address);

        AddAddressDetailsFragment fragment = new AddAddressDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Validation runs before the saving check, so field errors still appear while a request is in
     * flight. saving is set before subscribing, so a second tap or submit action during the
     * request is ignored. Edit mode picks updateAddress or createAddress for the same DTO.
     */
    private void saveAddress() {
        if (getActivity() == null || getView() == null) return;

        if (!validateInput()) return;

        if (saving) return;

        Address2 address = buildAddress();
        if (address == null) return;

        saving = true;
        com.mirotra.customer.core.profile.network.dtos.Address2 dto = address.toDto();

        AddressService addressService = Application.getAppComponent().getAddressService();
        (getAddressActivity().isEditMode() ? addressService.updateAddress(dto) : addressService.createAddress(dto))
                .subscribe(this::onAddressSaved, this::onSaveError);
    }

    /**
     * Checks all three fields instead of stopping at the first failure, so each empty field gets
     * its own error. For example, a filled country with an empty city and an empty full address
     * returns false and marks both.
     */
    private boolean validateInput() {
        String country = this.country.getText().toString();
        String city = this.city.getText().toString();

        boolean result = true;

        String countryError = Validators.checkNotEmpty(country);
        if (countryError != null) {
            result = false;
            this.country.setError(countryError);
        }

        String cityError = Validators.checkNotEmpty(city);
        if (cityError != null) {
            result = false;
            this.city.setError(cityError);
        }

        String fullAddressError = Validators.checkNotEmpty(fullAddress.getText().toString());
        if (fullAddressError != null) {
            result = false;
            fullAddress.setError(fullAddressError);
        }
        return result;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onVerifyDismissed(VerifyContactFragment dialog, boolean contactVerified) {
        if(contactVerified){
            saveAddress();
        }
    }

    @Override
    protected void onViewReady(View view) {
        country = (EditText) findView(R.id.profile_addressCountry);
        city = (EditText) findView(R.id.profile_addressCity);
        fullAddress = (EditText) findView(R.id.profile_fullAddress);
        zip = (EditText) findView(R.id.profile_addressZip);
        floor = (EditText) findView(R.id.profile_addressFloor);
        entrance = (EditText) findView(R.id.profile_addressEntrance);
        intercom = (EditText) findView(R.id.profile_addressIntercom);
        apartment = (EditText) findView(R.id.profile_addressApt);
        comment = (EditText) findView(R.id.profile_addressComment);

        defaultSwitch = (SwitchCompat) findView(R.id.profile_defaultSwitch);

        setOnClickListenerById(R.id.profile_defaultRow, this::toggleDefaultSwitch);
        setOnClickListenerById(R.id.profile_saveAddress, this::onSaveClicked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getAddressActivity().setSubmitAction(this::saveAddress);

        if (TextUtils.isEmpty(country.getText())) {
            focusAndShowKeyboard(country);
        } else {
            if (TextUtils.isEmpty(city.getText())) {
                focusAndShowKeyboard(city);
            } else {
                if (TextUtils.isEmpty(fullAddress.getText())) {
                    focusAndShowKeyboard(fullAddress);
                } else {
                    onSearchSubmitted();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            address = arguments.getParcelable(ADDRESS_MODEL_ARG);
            if (address == null) {
                Logger.errorWithTag(TAG, "addressModel in arguments is null");
            } else {
                Logger.verboseWithTag(TAG, "addressModel in arguments is " + address);
            }
        }

        if (savedInstanceState != null) {
            Address2 savedAddress = savedInstanceState.getParcelable(SAVED_STATE_ADDRESS);
            Logger.verboseWithTag(TAG, "addressModel in saved state is " + savedAddress);
            if (savedAddress != null) address = savedAddress;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        onSearchSubmitted();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Address2 address = buildAddress();
        Logger.verboseWithTag(TAG, "onSaveInstanceState addressModel is " + address);
        outState.putParcelable(SAVED_STATE_ADDRESS, address);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.profile.addresses.add");

        if (address != null) {
            country.setText(address.countryName);
            zip.setText(address.postalCode);
            fullAddress.setText(address.fullAddress);
            city.setText(address.locality);
            floor.setText(address.floor);
            entrance.setText(address.entrance);
            intercom.setText(address.intercom);
            apartment.setText(address.apartment);
            comment.setText(address.comment);

            defaultSwitch.setChecked(address.selected);
        }
    }
}
