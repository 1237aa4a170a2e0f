/*
 * Shows an input for the amount the customer will pay with, prefilled from an optional BigDecimal
 * argument, and on the done button reads the text back and hands it to the host activity's order
 * presenter. newInstance packs the layout id and the amount into the arguments. onViewCreated
 * reads them back, prefills the input, adds a currency filter and focuses it. The host activity
 * must implement HasOrderPresenter, since it is cast without a check.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.CurrencyInputFilter;
import com.yumasoft.ypos.tashkent.customer.R;
import host.HasOrderPresenter;
import analytics.Analytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditChangeFromFragment extends BaseFragment {
    private static final String TAG = "EditChangeFromFragment";

    EditText changeFromInput;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * toPlainString avoids exponent notation, so 1E+3 is stored as "1000", text the EditText can
     * show and new BigDecimal can parse back. A null amount leaves the key out, and the field
     * starts empty.
     */
    public static EditChangeFromFragment newInstance(BigDecimal changeFrom) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_change_from);
        if (changeFrom != null) {
            args.putString("change_from", changeFrom.toPlainString());
        }

        EditChangeFromFragment f = new EditChangeFromFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onViewReady(View view) {
        changeFromInput = (EditText) findView(R.id.order_changeFrom);

        setOnClickListenerById(R.id.order_done, this::onDoneClicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.changeFrom");

        final Bundle arguments = getArguments();
        if (arguments != null) {
            String changeFromStr = arguments.getString("change_from");
            if (!TextUtils.isEmpty(changeFromStr)) {
                changeFromInput.setText(changeFromStr);
                changeFromInput.setSelection(changeFromStr.length());
            }

            // Select-all on focus lets the first keystroke replace a prefilled amount.
            changeFromInput.setSelectAllOnFocus(true);
            // The layout's existing filters are copied and the currency filter is appended, so
            // they all stay in force.
            List<InputFilter> filters = new ArrayList<>(Arrays.asList(changeFromInput.getFilters()));
            filters.add(new CurrencyInputFilter());
            changeFromInput.setFilters(filters.toArray(new InputFilter[filters.size()]));
            focusAndShowKeyboard(changeFromInput);
        }
    }

    private void onDoneClicked(View button) {
        saveChangeFrom();
    }

    private void saveChangeFrom() {
        String s = changeFromInput.getText().toString();
        // Empty text becomes null and clears the value; otherwise the text is parsed as it stands,
        // so "50000" gives 50000.
        BigDecimal val = (TextUtils.isEmpty(s)) ? null : new BigDecimal(s);
        HasOrderPresenter listener = (HasOrderPresenter) getActivity();
        listener.getOrderPresenter().setTip(val);
        ToastUtils.show(getContext(), "done");
    }
}
