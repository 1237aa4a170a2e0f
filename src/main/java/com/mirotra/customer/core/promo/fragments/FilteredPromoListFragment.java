/*
 * Shows filtered promos as a grid with pull-to-refresh, a paging footer, and loading, content,
 * empty and error states. The ViewModel comes from the parent fragment. Its paged list goes to the
 * adapter, and each network state both updates the adapter footer and switches the visible state.
 * The column count is the list width divided by a fixed item width, recomputed after layout and on
 * configuration changes. Tapping a card opens that promo, and the empty-state button asks the
 * parent container to open its filter dialog.
 */
package com.mirotra.customer.core.promo.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.promo.adapters.FilteredPromoAdapter;
import com.mirotra.customer.core.promo.models.FilteredPromoViewModel;
import com.mirotra.customer.core.promo.network.dto.FilteredPromo;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

public class FilteredPromoListFragment extends BaseFragment implements OnItemSelectListener {
    private static final String TAG = "FilteredPromoListFragment";

    /**
     * Obtained in onCreate from the parent fragment's store, so this fragment and its parent share
     * one instance.
     */
    private FilteredPromoViewModel viewModel;
    private TextView errorLabel;
    private SwipeRefreshLayout refreshLayout;
    private FilteredPromoAdapter adapter;
    private GridLayoutManager layoutManager;
    private ViewStateController stateLayout;
    private Button emptyButton;
    private TextView emptyLabel;

    /**
     * Does nothing unless the parent fragment is a PromoListContainerFragment. The dialog receives
     * the filter's current value, which may be null.
     */
    private void onEmptyButtonClick(View v) {
        Fragment parent = getParentFragment();
        if (parent instanceof PromoListContainerFragment) {
            ((PromoListContainerFragment)parent).showFilterDialog(viewModel.getFilter().getValue());
        }
    }

    /**
     * Stores the list layout resource in the arguments under layoutIdArg.
     */
    public static Fragment newInstance() {
        Fragment fragment = new FilteredPromoListFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.promo_f_list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The width is read only in the next global layout pass, because right after creation or a
     * configuration change the view may not have its new size yet. The listener removes itself
     * first, so it runs once per call. Nothing happens when the fragment has no view.
     */
    private void updateColumnCount() {
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int columnCount = calculateColumnCount(view.getWidth());
                    layoutManager.setSpanCount(columnCount);
                }
            });
        }
    }

    /**
     * This is a second observer of networkState; setupRecyclerView adds another for the footer, so
     * each state reaches both.
     */
    private void observeData() {
        viewModel.networkState.observe(this, state -> { handleNetworkState(state); });
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        adapter = new FilteredPromoAdapter(this);
        // The footer's retry action reruns the failed load through the ViewModel.
        adapter.retryAction = this::loadMore;

        recyclerView.setAdapter(adapter);

        // Before the first layout the list width is usually 0, which calculateColumnCount turns
        // into one column; updateColumnCount sets the real count later.
        layoutManager = new GridLayoutManager(getActivity(), calculateColumnCount(recyclerView.getWidth()), GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row takes the full width. With 3 columns it spans 3, while every
                // promo spans 1.
                return adapter.isFooterPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        viewModel.pagedList.observe(this, this::submitPagedList);
        viewModel.networkState.observe(this, this::updateAdapterState);
    }

    /**
     * Loading shows the refresh spinner and the loading view. Loaded chooses between the content
     * and one of two empty messages. An error shows its message. Any other state changes nothing.
     */
    private void handleNetworkState(NetworkState networkState) {
        if (networkState == NetworkState.LOADING) {
            refreshLayout.setRefreshing(true);
            stateLayout.showLoading();
        } else if (networkState == NetworkState.LOADED) {
            refreshLayout.setRefreshing(false);

            AbstractStoreFilter filter = viewModel.getFilter().getValue();
            PagedList<FilteredPromo> promos = viewModel.pagedList.getValue();

            // The filter counts as active only when it is non-null and has at least one condition.
            // Only then does the empty view offer the button that opens the filters.
            boolean filterHasConditions = filter != null && filter.getConditionCount() > 0;

            // A missing list and an empty list both lead to the empty view.
            if (promos == null || promos.size() == 0) {
                if (filterHasConditions) {
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyLabel.setText(R.string.promo_empty_filtered);
                } else {
                    emptyButton.setVisibility(View.GONE);
                    emptyLabel.setText(R.string.promo_empty);
                }

                stateLayout.showEmpty();
            } else {
                stateLayout.showContent();
            }
        } else if (networkState.isError()) {
            refreshLayout.setRefreshing(false);

            stateLayout.showError();
            errorLabel.setText(networkState.errorMessage);
        }
    }

    private void loadMore() {
        viewModel.retry();
    }

    private void submitPagedList(PagedList<FilteredPromo> pagedList) {
        adapter.submitList(pagedList);
    }

    private void updateAdapterState(NetworkState networkState) {
        adapter.setFooterState(networkState);
    }

    private void onRefresh() {
        viewModel.refresh();
    }

    private void onTryAgainClick(View view) {
        viewModel.retry();
    }

    @Override
    public void onItemSelected(int position) {
        // Returns early when there is no item at that position, for example a paged item not yet
        // loaded.
        PromoDto promo = adapter.getItemAt(position);
        if (promo == null) {
            return;
        }

        Navigation.startPromo(getActivity(), promo.couponId, promo.name);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column count after a rotation or other configuration change, once the new
        // layout width is known.
        updateColumnCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws when there is no parent fragment, so this fragment must be
        // hosted inside another fragment.
        viewModel = new ViewModelProvider(requireParentFragment()).get(FilteredPromoViewModel.class);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.promosList);
        errorLabel = view.findViewById(R.id.error_label);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        view.findViewById(R.id.try_again_button).setOnClickListener(this::onTryAgainClick);
        view.findViewById(R.id.empty_button).setOnClickListener(this::onEmptyButtonClick);

        emptyLabel = view.findViewById(R.id.empty_label);

        ImageView emptyIcon = view.findViewById(R.id.empty_icon);
        emptyIcon.setImageResource(R.drawable.ic_promos_empty);

        emptyButton = view.findViewById(R.id.empty_button);
        emptyButton.setText(R.string.open_filters);

        // Switches between the loading, list, error and empty views with fade animations.
        stateLayout = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(recyclerView)
                .setErrorView(view.findViewById(R.id.error_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        // The views that handleNetworkState touches are all looked up above, before any observer
        // is registered. The column update is queued last.
        setupRecyclerView(recyclerView);
        observeData();
        updateColumnCount();
    }

    /**
     * Divides the width by the item width and returns at least one column. For example, width 1080
     * and item width 500 give 2, while width 400 gives 0 and returns 1. A width of 0 or less
     * returns 1 without reading resources.
     */
    public int calculateColumnCount(int recyclerViewWidth) {
        if (recyclerViewWidth <= 0) {
            return 1;
        }

        int itemWidth;

        try { 
            itemWidth = getResources().getDimensionPixelSize(R.dimen.restaurant_view_width);
        } catch (IllegalStateException e) {
            Logger.logException(e); // Fragment may not be attached to a context
            return 1;
        }

        int columnCount = recyclerViewWidth / itemWidth;

        Logger.debugTagged(getClass(), String.valueOf(columnCount));

        return columnCount > 0 ? columnCount : 1;

    }

}
