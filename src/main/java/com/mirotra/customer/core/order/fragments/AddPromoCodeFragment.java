/*
 * Shows a promo code input, focuses it with the keyboard raised, and hands the typed text to the
 * host activity's order presenter when the done button is tapped. The presenter is looked up from
 * the host on every tap, so nothing is held between taps. If the host does not implement
 * HasOrderPresenter, the tap does nothing.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;
import host.HasOrderPresenter;

public class AddPromoCodeFragment extends BaseFragment {
    private static final String FRAGMENT_TAG = "AddPromoCodeFragment";
    private EditText promoCodeInput;

    /**
     * Returns null when the fragment is detached or the host is not a HasOrderPresenter; otherwise
     * the host's order presenter is itself the PromoCodeListener.
     */
    private PromoCodeListener getListener() {

        FragmentActivity act = getActivity();
        if (act instanceof HasOrderPresenter) {
            return ((HasOrderPresenter) act).getOrderPresenter();
        }
        return null;
    }

    @Override
    protected String getLogTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.addPromoCode");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        promoCodeInput = view.findViewById(R.id.promoCode_value);
        focusAndShowKeyboard(promoCodeInput);

        Button done = view.findViewById(R.id.promoCode_done);
        done.setOnClickListener(this::onApplyClick);
    }

    void onApplyClick(View v) {

        applyPromoCode();
    }

    public static AddPromoCodeFragment newInstance() {

        final Bundle args = new Bundle();

        // The layout resource is passed in the arguments under layoutIdArg, not inflated in this
        // class.
        args.putInt("layoutIdArg", R.layout.order_f_add_promo_code);

        final AddPromoCodeFragment fragment = new AddPromoCodeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void applyPromoCode() {

        PromoCodeListener listener = getListener();

        // With no listener the text is dropped, and onSearchSubmitted is not called either.
        if (listener != null) {

            onSearchSubmitted();
            listener.onPromoCodeApplied(promoCodeInput.getText().toString());
        }
    }

    public interface PromoCodeListener {

        void onPromoCodeApplied(String promoCode);
    }
}
