/*
 * Lets the user enter a quantity for a menu item sold by measure and adds the item to the order
 * with that quantity. newInstance packs the item and currency as JSON and the starting amount as a
 * plain string into the arguments. onViewCreated unpacks them, fills the title from the item's
 * unit and wires up the input. Every edit runs updateDoneButton, which enables Done only for a
 * positive number and shows the line price on the button. Done, or the keyboard's done action on a
 * positive value, calls submitMeasurement, which hands the item and amount to the store menu
 * presenter taken from the hosting activity.
 */
package com.mirotra.customer.core.store.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.MenuItem2;

import analytics.Analytics;

import host.PresenterHost;

import java.math.BigDecimal;

@SuppressWarnings("FieldCanBeLocal")
public class MenuItemMeasureFragment extends BaseFragment {

    private static final String LOG_TAG = "MenuItemMeasureFragment";

    private static final String LAYOUT_ID_KEY = "layoutIdArg";
    private static final int LAYOUT_ID = R.layout.store_f_menu_measure;

    private MenuItem2 menuItem;
    private Currency2 currency;

    TextView titleView;
    EditText amountInput;
    Button doneButton;

    /**
     * The hosting activity must implement PresenterHost or this cast fails. The presenter is
     * looked up on each call rather than kept in a field.
     */
    private StoreMenuPresenter getPresenter() {
        return ((PresenterHost) getActivity()).getStoreMenuPresenter();
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onViewReady(View v) {
        titleView = (TextView) findView(R.id.measureTitle);
        amountInput = (EditText) findView(R.id.measureAmount);
        doneButton = (Button) findView(R.id.measureDone);
        setOnClickListenerById(R.id.measureDone, this::onDoneClicked);
    }

    @Override
    public void onPause() {
        super.onPause();

        // onSearchSubmitted runs whenever the screen pauses, not only when a measurement is
        // submitted.
        onSearchSubmitted();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the presenter's search each time this screen comes back to the foreground.
        getPresenter().setSearchVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.menuItem.measure");
        getActivity().setTitle(R.string.measurement_product);

        Bundle args = getArguments();

        if (args != null) {
            String serializedItem = args.getString("menuItem");
            menuItem = JsonUtils.getGson().fromJson(serializedItem, MenuItem2.class);
            String serializedCurrency = args.getString("currency");
            currency = JsonUtils.getGson().fromJson(serializedCurrency, Currency2.class);

            String initialText = args.getString("measure_amount");
            // This is called directly because the text watcher is attached only further down, so
            // the setText below does not trigger it. The call sets the button's state and price
            // for the starting amount.
            updateDoneButton(initialText);

            amountInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            // newInstance writes "0" when no measure is given, so the field is prefilled whenever
            // the arguments come from it. Select-all on focus lets the first keystroke replace the
            // old amount.
            if (!TextUtils.isEmpty(initialText)) {
                amountInput.setSelectAllOnFocus(true);
                amountInput.setText(initialText);
                amountInput.setSelection(initialText.length());
                focusAndShowKeyboard(amountInput);
            }

            // Without a unit, both title placeholders get a single space.
            String measurement = menuItem.uom != null ?
                    getString(menuItem.uom.measurementRes) : " ";
            String abbreviation = menuItem.uom != null ?
                    getString(menuItem.uom.abbreviationRes) : " ";
            titleView.setText(getString(R.string.measurement_title_holder, measurement, abbreviation));

            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateDoneButton(s.toString());
                }
            });
        }
    }

    private void onDoneClicked(View v) {
        submitMeasurement();
    }

    /**
     * Returns true, which consumes the action, only for the IME done action with a positive
     * number. Any other action or value returns false, so the editor's default handling runs; for
     * example, "0" or "." is not submitted.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String input = amountInput.getText().toString();
            boolean isValidInput = !TextUtils.isEmpty(input) && !input.equals(".");

            if (isValidInput && new BigDecimal(input).compareTo(BigDecimal.ZERO) > 0) {
                submitMeasurement();
                return true;
            }
        }
        return false;
    }

    public static MenuItemMeasureFragment newInstance(MenuItem2 item, @Nullable BigDecimal measure, Currency2 c) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_KEY, LAYOUT_ID);
        args.putString("menuItem", JsonUtils.getGson().toJson(item));
        args.putString("currency", JsonUtils.getGson().toJson(c));
        // toPlainString writes the amount without exponent notation (1E+1 becomes "10"), so the
        // field shows plain digits.
        final String measureStr = measure != null ? measure.toPlainString() : BigDecimal.ZERO.toPlainString();
        args.putString("measure_amount", measureStr);

        MenuItemMeasureFragment fragment = new MenuItemMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitMeasurement() {
        Intent result = new Intent();
        String weight = amountInput.getText().toString();
        result.putExtra("extra_weight", weight);

        onSearchSubmitted();

        // Parses the raw text again, so it relies on the input having been checked as a number
        // beforehand. The line's name gets the weight entered, e.g. "0.5 kg".
        getPresenter().onAddItem(menuItem, new BigDecimal(weight),
                FormatHelper.formatQuantity(getContext(), new BigDecimal(weight), menuItem.uom));
    }

    private void updateDoneButton(String input) {
        // Empty text and a lone "." cannot be parsed by BigDecimal, so they are rejected before
        // parsing.
        boolean isValidInput = !TextUtils.isEmpty(input) && !input.equals(".");

        if (isValidInput) {
            BigDecimal inputRounded = new BigDecimal(input);
            doneButton.setEnabled(inputRounded.compareTo(BigDecimal.ZERO) > 0);

            // The price is the entered amount times the item's promo price, formatted in the
            // passed currency: for example, 0.5 × 12000 = 6000. A zero amount still shows its
            // price, but the button stays disabled.
            BigDecimal orderPrice = inputRounded.multiply(menuItem.priceWithPromo);
            String prettyPrice = FormatHelper.formatPrice(orderPrice, currency, true);
            doneButton.setText(getString(R.string.measurement_done_label, prettyPrice));
        } else {
            doneButton.setEnabled(false);
            doneButton.setText(R.string.measurement_invalid_label);
        }
    }
}
