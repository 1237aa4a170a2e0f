/*
 * Lists the available payment instruments and forwards the user's choice to a host. The host is
 * the PaymentActivity when the fragment sits in one; otherwise it is the order presenter of the
 * parent OrderHolderFragment. When the view is created, the fragment builds the loading/content
 * switcher, and loadPayments then shows the loading view and subscribes to the host's stream. A
 * result builds a fresh adapter wired to the host callbacks; an error is logged and shown as a
 * dialog.
 */
package com.mirotra.customer.core.payment.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.adapters.PaymentTypeAdapter;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;

import java.util.List;

public class PaymentInstrumentFragment extends BaseFragment {

    public static final String TAG = "PaymentInstrumentFragment";
    private PaymentTypeAdapter adapter;
    private RecyclerView recyclerView;
    private ViewStateController loadingLayout;

    private PaymentHost getPaymentHost() {
        // Looked up on every call rather than cached; assumes the parent is an OrderHolderFragment
        // whenever the activity is not a PaymentActivity.
        if (getActivity() instanceof PaymentActivity) {
            return (PaymentActivity) getActivity();
        }
        return ((OrderHolderFragment) getParentFragment()).getOrderPresenter();
    }

    private void onPaymentSelected(PaymentInstrument payment) {
        getPaymentHost().onPaymentSelected(payment, true);
    }

    private void onPromotedPaymentSelected(PaymentInstrument payment) {
        getPaymentHost().onPromotedPaymentSelected(payment, true);
    }

    private void showPayments(List list) {
        // The stream may deliver after the view is gone, so views are touched only while one
        // exists; each load replaces the adapter.
        if (hasView()) {
            adapter = new PaymentTypeAdapter(list, getContext());
            adapter.setSelectListener(payment -> onPaymentSelected(payment));
            adapter.setPromotedSelectListener(payment -> onPromotedPaymentSelected(payment));
            recyclerView.setAdapter(adapter);
            loadingLayout.showContent();
        }
    }

    private void showError(Throwable err) {
        // Logged even without a view; with a view, the content is shown again after the dialog so
        // the loading view does not stay up.
        Logger.logException(err);
        if (hasView()) {
            showDialog(ErrorMapper.showErrorDialogIfVisible(err, this));
            loadingLayout.showContent();
        }
    }

    public static PaymentInstrumentFragment newInstance() {
        Bundle bundle = new Bundle();
        // The layout resource for this screen is passed in the arguments under "layoutIdArg".
        bundle.putInt("layoutIdArg", R.layout.payment_f_payment_instrument);
        PaymentInstrumentFragment fragment = new PaymentInstrumentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View rootView) {
        recyclerView = (RecyclerView) findView(R.id.payment_instrumentList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.paymentTypes");
        loadingLayout = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.payment_instrumentList))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();
        getActivity().setTitle(R.string.payment_instrument);
        // recyclerView must already have been set by onViewReady at this point.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadPayments();
    }

    public void loadPayments() {
        // Public so the list can be reloaded; the loading view stays until showPayments or
        // showError switches back to the content.
        loadingLayout.showLoading();
        getPaymentHost().getPaymentsStream().subscribe(
                payments -> showPayments((List) payments),
                error -> showError(error));
    }

    public interface PaymentHost {
        /**
         * Emits the instrument list once or fails; this fragment passes canSaveCard as true to
         * both selection callbacks.
         */
        rx.Single<List<PaymentInstrument>> getPaymentsStream();

        void onPaymentSelected(PaymentInstrument payment, boolean canSaveCard);

        void onPromotedPaymentSelected(PaymentInstrument payment, boolean canSaveCard);
    }
}
