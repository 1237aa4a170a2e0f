/*
 * Lets the customer edit the party size. It opens with the value passed at creation, or 1 if none
 * was passed, selected and with the keyboard raised. When Done is clicked, the text is reduced to
 * its digits and parsed, and the resulting non-negative number goes to the host activity's order
 * presenter.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;
import host.HasOrderPresenter;

public class EditPartySizeFragment extends BaseFragment {

    private static final String TAG = "EditPartySizeFragment";
    EditText partySizeInput;

    private void onDoneClick(View v) {
        submitPartySize();
    }

    /**
     * A null party size leaves the "party_size" key out of the arguments, so the input later shows
     * the default of 1.
     */
    public static EditPartySizeFragment newInstance(@Nullable Integer partySize) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_party_size);
        if(partySize != null) {
            args.putInt("party_size", partySize);
        }
        EditPartySizeFragment fragment = new EditPartySizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-digits are stripped first, so "4 people" becomes 4. Text with no digits leaves the value
     * at 0. A number too large for int, such as "99999999999", throws NumberFormatException, which
     * sets -1, and the clamp below turns that into 0.
     */
    private void submitPartySize() {

        String str = partySizeInput.getText().toString();

        str = str.replaceAll("(\\D)","");

        int partySize = 0;

        if (!TextUtils.isEmpty(str)) {
            try {
                partySize = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                Logger.error(e.toString());
                partySize = -1;
            }
        }

        if (partySize < 0) {
            partySize = 0;
        }

        HasOrderPresenter host = (HasOrderPresenter) getActivity();
        host.getOrderPresenter().setPartySize(partySize);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        partySizeInput = (EditText) findView(R.id.order_partySize);
        setOnClickListenerById(R.id.order_done, this::onDoneClick);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.partySize");
        Bundle args = getArguments();

        if (args != null) {
            // Arguments from newInstance are never null, so this prefill always runs for those
            // instances. The cursor goes to the end, and select-all-on-focus highlights the value
            // for overtyping.
            String value = String.valueOf(args.getInt("party_size", 1));
            partySizeInput.setText(value);
            partySizeInput.setSelectAllOnFocus(true);
            partySizeInput.setSelection(value.length());

            focusAndShowKeyboard(partySizeInput);
        }
    }
}
