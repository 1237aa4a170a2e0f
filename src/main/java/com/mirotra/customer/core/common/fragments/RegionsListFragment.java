/*
 * Shows the region list with the current region checked and lets the user change it. loadRegions
 * clears the adapter, shows the loading state and asks the regions repository for store details.
 * The reply fills the adapter, ordered by getRegionsSortedByDistance with no location, and
 * switches the ViewStateController to content, empty or error. Tapping a row asks the repository
 * to select that region's code and goes back on success. Pull-to-refresh and the retry button both
 * go through loadRegions, and callbacks check getView() because they may arrive after the view is
 * gone.
 */
package com.mirotra.customer.core.common.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.CheckableListAdapter;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;

public class RegionsListFragment extends BaseFragment implements OnItemSelectListener {
    private static final String TAG = "RegionsListFragment";

    private SwipeRefreshLayout swipeRefresh;
    private TextView errorLabel;
    private ViewStateController stateManager;
    private CheckableListAdapter regionsAdapter;


    /**
     * The returned details are not used; the caller only needs to leave the screen once the
     * selection has succeeded.
     */
    private void goBack(StoreDetails2 details) {
        ComponentActivity a = getActivity();
        if (a != null) {
            a.onBackPressed();
        }
    }


    /**
     * Used for selection failures, which do not start the refresh spinner, so unlike
     * onRefreshError it leaves swipeRefresh alone.
     */
    private void showError(Throwable error) {
        if (getView() == null) {
            return;
        }
        stateManager.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
    }


    private void onRetryClicked(View view) {
        loadRegions();
    }


    private void onRegionsLoaded(StoreDetails2 details) {
        if (details == null) {
            return;
        }
        // The adapter is filled before the view check, so the data is in place even if the view
        // has been destroyed meanwhile.
        regionsAdapter.setItems(details.getRegionsSortedByDistance(null), details.getSelectedRegionId());

        if (getView() == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        // An empty region set shows the empty view rather than an empty list.
        if (details.hasRegions()) {
            stateManager.showContent();
        } else {
            stateManager.showEmpty();
        }
    }


    private void onRefreshError(Throwable t) {
        if (getView() == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        stateManager.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(t, this).getMessage());
    }


    public static RegionsListFragment newInstance() {
        RegionsListFragment f = new RegionsListFragment();
        Bundle b = new Bundle();
        b.putInt("layoutIdArg", R.layout.regions_list_f);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onItemSelected(int position) {
        Region r = regionsAdapter.getItem(position);
        // A missing item sends a null code to selectRegion; what that does is up to the
        // repository.
        String regionCode = (r != null) ? r.code : null;
        Application.getAppComponent().getRegionsRepository().selectRegion(regionCode)
                .subscribe(
                        details -> goBack(details),
                        error -> showError(error));
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.regionsList");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.app_toolbar);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        errorLabel = (TextView) view.findViewById(R.id.error_label);
        Button errorRetry = (Button) view.findViewById(R.id.try_again_button);

        errorRetry.setOnClickListener(v -> onRetryClicked(v));

        getBaseActivity().setToolbar(toolbar);
        getBaseActivity().showHomeAsUp();
        getBaseActivity().setTitle(R.string.regions_title);

        // Switches among the loading, content, error and empty views with fade animations; every
        // state change in this fragment goes through it.
        stateManager = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui)).setContentView(list).setErrorView(view.findViewById(R.id.error_ui)).setEmptyView(view.findViewById(R.id.empty_ui))
                .setInAnimation(R.anim.new_fade_in).setOutAnimation(R.anim.new_fade_out)
                .build();

        list.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        regionsAdapter = new CheckableListAdapter(this);

        list.setAdapter(regionsAdapter);
        list.setLayoutManager(manager);

        // Pull-to-refresh and the first load share loadRegions, so both reset the list and state
        // the same way.
        swipeRefresh.setOnRefreshListener(this::loadRegions);
        loadRegions();
    }


    /**
     * Needs stateManager, regionsAdapter and swipeRefresh, which are set in onViewCreated, so it
     * must not be called before the view exists.
     */
    public void loadRegions() {
        stateManager.showLoading();
        // Clears the old rows so stale regions are not shown while the new request is pending.
        regionsAdapter.setItems(null, null);
        swipeRefresh.setRefreshing(true);
        Application.getAppComponent().getRegionsRepository().loadRegions()
                .subscribe(
                        details -> onRegionsLoaded(details),
                        error -> onRefreshError(error));
    }
}
