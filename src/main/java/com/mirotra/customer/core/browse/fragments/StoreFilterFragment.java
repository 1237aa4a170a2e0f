/*
 * Shows a store-list or promo-list filter as an editable list and hands the filter back to the
 * host activity when the user confirms. The filter arrives as JSON in the arguments under one of
 * two keys, set by the two factory methods. The key decides whether it is read as a StoreFilter or
 * a PromoFilter, and which options provider the FilterAdapter gets. The toolbar gets a close
 * button that goes back and a checkmark that calls MainActivity.returnSearchFilter with the
 * current filter. The fragment also subscribes to OrderStatusNotifier so that each refresh makes
 * the adapter reload its items.
 */
package com.mirotra.customer.core.browse.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.adapters.FilterAdapter;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import app.promo.PromoFilter;
import app.promo.PromoFilterFactory;
import app.storelist.FilterOptionsProvider;

import analytics.Analytics;

public class StoreFilterFragment extends BaseFragment implements OrderStatusNotifier.RefreshListener {

    private static final String TAG = "StoreListFilterFragment";

    /**
     * onViewCreated uses these without a null check, so onViewReady must have assigned them before
     * it runs.
     */
    RecyclerView filterList;
    Toolbar toolbar;

    private FilterAdapter filterAdapter;
    /**
     * Deserialized in onViewCreated; this same instance is given to the adapter and returned by
     * showFilterSheet.
     */
    private AbstractStoreFilter filter;

    @Override
    protected String getLogTag() {
        return "StoreListFilterFragment";
    }

    @Override
    protected void onViewReady(View rootView) {
        filterList = (RecyclerView) findView(R.id.filter_filterList);
        toolbar = (Toolbar) findView(R.id.app_toolbar);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.logScreen("mirotra.customer.storeFilters");

        final Bundle arguments = getArguments();

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_clear_black_24dp, R.color.icon_color_primary));
        toolbar.setTitle(R.string.filters_label);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        // Whatever views the shared toolbar layout holds in this area are removed first, so only
        // the checkmark button remains, pinned to the top end.
        ViewGroup toolbarArea = (ViewGroup) toolbar.findViewById(R.id.toolbarArea);
        toolbarArea.removeAllViews();
        toolbarArea.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        View submitView = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        submitView.setOnClickListener(this::onSubmitClick);
        ((ImageView) submitView.findViewById(R.id.submit)).setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_checkmark_new, R.color.icon_color_primary));
        toolbarArea.addView(submitView);

        // Without arguments no layout manager or adapter is set and filterAdapter stays null,
        // which is why onRefresh checks it.
        if (arguments != null) {
            final String settingsJson = arguments.getString("store_list_filter", "");
            filterList.setLayoutManager(new LinearLayoutManager(getContext()));
            // The store key is checked first. For example, newPromoListInstance puts only the
            // promo key, so this lookup returns the default empty string and the promo branch
            // runs.
            if (!TextUtils.isEmpty(settingsJson)) {
                filter = JsonUtils.getGson().fromJson(settingsJson, StoreFilter.class);
                filterAdapter = new FilterAdapter(filter, this::showFilterSheet, new FilterOptionsProvider());
            } else {
                final String promoJson = arguments.getString("promo_list_filter", "");
                filter = JsonUtils.getGson().fromJson(promoJson, PromoFilter.class);
                filterAdapter = new FilterAdapter(filter, this::showFilterSheet, new PromoFilterFactory());
            }
            filterList.setAdapter(filterAdapter);
        }
        // Registers this fragment so that OrderStatusNotifier refreshes call onRefresh.
        OrderStatusNotifier.getInstance().addRefreshListener(StoreFilterFragment.this);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    private void onSubmitClick(View v) {
        // Confirming does no validation; it returns the filter in its current state.
        showFilterSheet();
    }

    @Override
    public void onRefresh() {
        if (filterAdapter != null) {
            filterAdapter.reloadItems();
        }
    }

    /**
     * Same as newStoreListInstance except for the argument key, which makes onViewCreated read the
     * JSON as a PromoFilter.
     */
    public static StoreFilterFragment newPromoListInstance(AbstractStoreFilter filter) {
        final Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.browse_f_filter);
        arguments.putString("promo_list_filter", JsonUtils.getGson().toJson(filter));

        final StoreFilterFragment fragment = new StoreFilterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The filter is stored as JSON under the store key, so onViewCreated reads it back as a
     * StoreFilter with a FilterOptionsProvider.
     */
    public static StoreFilterFragment newStoreListInstance(AbstractStoreFilter filter) {
        final Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.browse_f_filter);
        arguments.putString("store_list_filter", JsonUtils.getGson().toJson(filter));

        final StoreFilterFragment fragment = new StoreFilterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Casts the host to MainActivity, so under any other host activity this throws
     * ClassCastException.
     */
    private void showFilterSheet() {
        ((MainActivity) getActivity()).returnSearchFilter(filter);
    }
}
