/*
 * Collects payment card details in a form whose optional parts are turned on by six boolean
 * arguments: the cardholder name (one field or first and last name), CVV, title, address and
 * postal code. onCreate reads the flags, and onViewCreated shows or hides fields to match them and
 * attaches formatters to the card number and expiry inputs. On save, validateCard checks the
 * visible requirements. submitCard then packs the values into a PaymentRequest and hands it to the
 * host activity, which must implement CardSubmitListener.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.Analytics;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.profile.utils.CardNumberFormatter;
import com.mirotra.customer.core.profile.utils.ExpiryDateWatcher;
import com.yumasoft.ypos.tashkent.customer.R;

public class AddCardFragment extends BaseFragment {
    private static final String TAG = "AddCardFragment";

    private static final String ARGUMENT_CARD_NAME_REQUIRED = "card_name_required";
    private static final String ARGUMENT_CVV_REQUIRED = "cvv_required";
    private static final String ARGUMENT_NAME_DIVIDED = "name_divided";
    private static final String ARGUMENT_TITLE_REQUIRED = "title_required";
    private static final String ARGUMENT_ADDRESS_REQUIRED = "address_required";
    private static final String ARGUMENT_POSTAL_REQUIRED = "postal_required";

    /**
     * Choices for the title spinner, which gets an adapter only when a title is required.
     */
    private static final String[] TITLES = new String[]{"Mr.", "Ms.", "Mrs.", "Miss", "Dr.", "Sir.", "Prof."};

    private EditText cardNumber;
    private EditText expireDate;
    private EditText cvv;
    private EditText nameOnCard;
    private EditText fullNameOnCard;
    private EditText surnameOnCard;
    private EditText address;
    private EditText postalCode;

    private View titleRow;
    private Spinner titleSpinner;

    /**
     * Boxed flags stay null until onCreate reads them from the arguments. The fragment must be
     * built through newInstance, because the unboxing in the conditions throws
     * NullPointerException on null.
     */
    private Boolean cardNameRequired;
    private Boolean cvvRequired;
    private Boolean nameDivided;
    private Boolean titleRequired;
    private Boolean addressRequired;
    private Boolean postalRequired;

    /**
     * A tap anywhere on the title row opens the spinner's dropdown by simulating a click on the
     * spinner.
     */
    private void onTitleRowClicked(View view) { titleSpinner.performClick(); }
    private void onSaveClicked(View view) {
        submitCard();
    }

    /**
     * isCcvRequired is stored under the CVV key and separateName under the name-divided key,
     * alongside the layout id.
     */
    public static Fragment newInstance(boolean isCardNameRequired, boolean isCcvRequired, boolean separateName, boolean isTitleRequired, boolean isAddressRequired, boolean isPostalRequired) {
        Fragment fragment = new AddCardFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_new_card);
        args.putBoolean(ARGUMENT_CARD_NAME_REQUIRED, isCardNameRequired);
        args.putBoolean(ARGUMENT_CVV_REQUIRED, isCcvRequired);
        args.putBoolean(ARGUMENT_NAME_DIVIDED, separateName);
        args.putBoolean(ARGUMENT_TITLE_REQUIRED, isTitleRequired);
        args.putBoolean(ARGUMENT_ADDRESS_REQUIRED, isAddressRequired);
        args.putBoolean(ARGUMENT_POSTAL_REQUIRED, isPostalRequired);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a request only when validateCard returns false, which means no error. The name is
     * "first last" when split, the full-name field otherwise, and null when no name is required.
     * Non-digits are stripped from the card number, so "4111 1111 1111 1111" becomes
     * "4111111111111111". Address and postal code are read even when hidden. The title is null
     * when the spinner has no adapter or no selection.
     */
    private void submitCard() {
        boolean validationError = validateCard();

        if (!validationError) {
            String cName = cardNameRequired ? nameDivided ? nameOnCard.getText().toString() + " " + surnameOnCard.getText().toString() : fullNameOnCard.getText().toString() : null;
            String cardNumber = this.cardNumber.getText().toString().replaceAll("(\\D)", "");
            String expireDate = this.expireDate.getText().toString();
            String cvv = this.cvv.getText().toString();
            String postal = postalCode.getText().toString();
            String fullAddress = address.getText().toString();
            String title = titleSpinner.getSelectedItem() != null ? titleSpinner.getSelectedItem().toString() : null;

            // Validation has already required five characters with a month of 1 to 12; splitting
            // on "/" turns "07/27" into month "07" and year "27".
            String[] expDataArr = expireDate.split("/");
            PaymentRequest request = new PaymentRequest(cardNumber, expDataArr[0], expDataArr[1], cName, title, fullAddress, postal, cvv);
            onSearchSubmitted();
            ((CardSubmitListener)getActivity()).onCardSubmitted(request);
        }
    }

    /**
     * Returns true when any check fails. All checks run, so each invalid field shows its own error
     * at once. Only address and postal code clear their error when valid.
     */
    private boolean validateCard() {
        String cardNumber = this.cardNumber.getText().toString().replaceAll("(\\D)", "");
        String expireDate = this.expireDate.getText().toString();
        String cvv = this.cvv.getText().toString();
        String fullAddress = this.address.getText().toString();
        String postal = postalCode.getText().toString();
        boolean validationError = false;

        String cName;
        if(cardNameRequired){
            if(nameDivided){
                cName = nameOnCard.getText().toString();
                if (TextUtils.isEmpty(cName)) {
                    validationError = true;
                    nameOnCard.setError(getString(R.string.cannot_be_empty));
                }
                cName = surnameOnCard.getText().toString();
                if (TextUtils.isEmpty(cName)) {
                    validationError = true;
                    surnameOnCard.setError(getString(R.string.cannot_be_empty));
                }
            }else {
                cName = fullNameOnCard.getText().toString();
                if (TextUtils.isEmpty(cName)) {
                    validationError = true;
                    fullNameOnCard.setError(getString(R.string.cannot_be_empty));
                }
            }
        }

        if(addressRequired){
            if (TextUtils.isEmpty(fullAddress)) {
                validationError = true;
                address.setError(getString(R.string.cannot_be_empty));
            } else {
                address.setError(null);
            }
        }
        if(postalRequired) {
            if (TextUtils.isEmpty(postal)) {
                validationError = true;
                postalCode.setError(getString(R.string.cannot_be_empty));
            } else {
                postalCode.setError(null);
            }
        }
        if (TextUtils.isEmpty(cardNumber)) {
            validationError = true;
            this.cardNumber.setError(getString(R.string.cannot_be_empty));
        }
        // The month is parsed from the first two characters only when the text is exactly five
        // long; otherwise it is -1, which fails the range check. For example, "13/25" gives 13 >
        // 12 and is rejected, and "1/25" has length 4, gives -1 and is rejected.
        Integer month = TextUtils.isEmpty(expireDate) || expireDate.length() != 5 ? -1 : Integer.valueOf(expireDate.substring(0, 2));
        if (TextUtils.isEmpty(expireDate) || expireDate.length() != 5 || month > 12 || month < 1) {
            validationError = true;
            this.expireDate.setError(getString(R.string.expired_date_must_be_mmyy));
        }
        // CVV is checked only when required, which matches its visibility.
        if (cvvRequired) {
            if (TextUtils.isEmpty(cvv)) {
                validationError = true;
                this.cvv.setError(getString(R.string.cannot_be_empty));
            }
        }
        return validationError;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        titleSpinner = (Spinner) findView(R.id.profile_titleOnCard);
        titleRow = findView(R.id.profile_titleRow);
        fullNameOnCard = (EditText) findView(R.id.profile_fullNameOnCard);
        nameOnCard = (EditText) findView(R.id.profile_nameOnCard);
        address = (EditText) findView(R.id.profile_address);
        postalCode = (EditText) findView(R.id.profile_postal);
        surnameOnCard = (EditText) findView(R.id.profile_surnameOnCard);
        cardNumber = (EditText) findView(R.id.profile_cardNumber);
        expireDate = (EditText) findView(R.id.profile_expireDate);
        cvv = (EditText) findView(R.id.profile_ccv);

        titleRow.setOnClickListener(this::onTitleRowClicked);
        setOnClickListenerById(R.id.profile_saveCard, this::onSaveClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            cardNameRequired = arguments.getBoolean(ARGUMENT_CARD_NAME_REQUIRED, false);
            cvvRequired = arguments.getBoolean(ARGUMENT_CVV_REQUIRED, false);
            nameDivided = arguments.getBoolean(ARGUMENT_NAME_DIVIDED, false);
            titleRequired = arguments.getBoolean(ARGUMENT_TITLE_REQUIRED, false);
            addressRequired = arguments.getBoolean(ARGUMENT_ADDRESS_REQUIRED, false);
            postalRequired = arguments.getBoolean(ARGUMENT_POSTAL_REQUIRED, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onSearchSubmitted();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.common.card.add");
        getActivity().setTitle(R.string.add_card);

        final ExpiryDateWatcher watcher = new ExpiryDateWatcher(expireDate);
        expireDate.addTextChangedListener(watcher);
        cardNumber.addTextChangedListener(new CardNumberFormatter());
        expireDate.setCustomSelectionActionModeCallback(new NoOpActionModeCallback());
        cvv.setVisibility(cvvRequired ? View.VISIBLE : View.GONE);

        if(cardNameRequired) {
            if (nameDivided) {
                nameOnCard.setVisibility(View.VISIBLE);
                surnameOnCard.setVisibility(View.VISIBLE);
                fullNameOnCard.setVisibility(View.GONE);
            }else {
                nameOnCard.setVisibility(View.GONE);
                surnameOnCard.setVisibility(View.GONE);
                fullNameOnCard.setVisibility(View.VISIBLE);
            }
        } else if(!cardNameRequired){
            nameOnCard.setVisibility(View.GONE);
            surnameOnCard.setVisibility(View.GONE);
            fullNameOnCard.setVisibility(View.GONE);
        }
        if(titleRequired){
            // The adapter is attached only here, so without a required title getSelectedItem
            // returns null and the request carries no title.
            final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.common_li_spinner, TITLES);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            titleSpinner.setAdapter(spinnerArrayAdapter);
            titleRow.setVisibility(View.VISIBLE);
        }else if(!titleRequired){
            titleRow.setVisibility(View.GONE);
        }
        address.setVisibility(addressRequired ? View.VISIBLE : View.GONE);
        postalCode.setVisibility(postalRequired ? View.VISIBLE : View.GONE);
    }

    /**
     * The host activity must implement this interface; submitCard casts the activity to it and
     * passes each validated request to it.
     */
    public interface CardSubmitListener{
        void onCardSubmitted(PaymentRequest request);
    }

    // Prevents the text selection action mode from starting.
    private static class NoOpActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            return false;
        }
    }
}
