/*
 * Lets the customer pick a tip before paying. When the view is created, it asks the
 * activity-scoped PaymentDetailsViewModel to fetch the order. On success, it builds a TipsAdapter
 * from the store's tip settings, the order amount and the tenant currency. The OK button reads the
 * adapter's selected tip and passes it to the host activity's PaymentPresenter through payAmount.
 * The host must be a PaymentActivity2, since the presenter comes from a cast of getActivity().
 */
package com.mirotra.customer.core.payment.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activities.PaymentActivity2;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.adapters.TipsAdapter;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.ScheduleInfo;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;

public class TipsFragment extends BaseFragment {

    private static final String screenTag = "TipsFragment";

    private RecyclerView tipsList;
    private TipsAdapter tipsAdapter;

    /**
     * Under any other host activity this cast throws ClassCastException.
     */
    private PaymentPresenter getTipsPresenter() {
        return ((PaymentActivity2) getActivity()).getPresenter();
    }

    @Override
    protected String getLogTag() {
        return screenTag;
    }

    @Override
    protected void onViewReady(View root) {
        tipsList = (RecyclerView) findView(R.id.payment_tipsValues);
        // LinearLayoutManager lays the list out vertically by default. The adapter is attached
        // later, by bindTips, once the order arrives.
        tipsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The OK click needs the adapter built in bindTips. If the order has not loaded yet, or
        // had no store, the click does nothing.
        setOnClickListenerById(R.id.payment_tipsOk, (View.OnClickListener) v -> onOkClicked(v));
    }

    private void onOkClicked(View v) {
        submitSelectedTip();
    }

    /**
     * Without a store the method returns early and tipsAdapter stays null. Otherwise the store's
     * tenant supplies the currency for the adapter.
     */
    private void bindTips(OrderDto order) {
        StoreDetails storeDetails = order.store;
        if (storeDetails == null) {
            return;
        }

        // The tip choices come from getTipSettingWithZeroOption, and the order amount is passed
        // alongside them.
        tipsAdapter = new TipsAdapter(storeDetails.getTipSettingWithZeroOption(), order.amount, storeDetails.tenant.currency, getContext());
        tipsList.setAdapter(tipsAdapter);
    }

    /**
     * The layout id travels in the arguments under layoutIdArg, as in PaymentSuccessFragment.
     */
    public static TipsFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.payment_f_tips);
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitSelectedTip() {
        if (tipsAdapter == null) {
            return;
        }
        ScheduleInfo tipValue = tipsAdapter.getSelectedTip();
        PaymentPresenter paymentPresenter = getTipsPresenter();

        // The selected value, a ScheduleInfo, goes unchanged to the presenter's payAmount.
        paymentPresenter.payAmount(tipValue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.tips");
        // The title comes from a string resource and is set before the order load starts.
        requireActivity().setTitle(R.string.tips_question);

        // This loads the order into the activity-scoped ViewModel that later screens read. The
        // boolean flags keep their meaning from fetchOrder. Errors are only logged, so the list
        // stays empty on failure.
        new ViewModelProvider(requireActivity())
                .get(PaymentDetailsViewModel.class)
                .fetchOrder(true, false)
                .subscribe(given -> bindTips(given), given -> Logger.logException(given));

    }
}
