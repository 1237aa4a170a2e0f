/*
 * Shows the user's personal promos as a paged single-column list with swipe-to-refresh and
 * loading, empty and error states. Its PromoListViewModel comes from the parent fragment's scope,
 * so it shares that model with the parent. Once the view exists, the paged list feeds the adapter
 * and the paging network state drives the adapter's footer. The initial-load state picks which of
 * the four state views is visible. Tapping an item opens that promo's detail screen.
 */
package com.mirotra.customer.core.promo.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.promo.adapters.PersonalPromoAdapter;
import com.mirotra.customer.core.promo.models.PromoListViewModel;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import com.yumasoft.ypos.tashkent.customer.R;

public class PersonalPromoListFragment extends BaseFragment implements OnItemSelectListener {

    private static final String TAG = "PersonalPromoListFragment";
    /**
     * Created in setupRecycler; it calls back into onItemSelected and, through retryAction, into
     * requestRefresh.
     */
    private PersonalPromoAdapter promoAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ViewStateController stateView;
    private TextView errorLabel;

    private PromoListViewModel viewModel;


    /**
     * Registered from onViewCreated after setupRecycler, so stateView, refreshLayout and
     * errorLabel are already assigned when the first state arrives.
     */
    private void observeNetworkState() {
        viewModel.initialLoadState.observe(getViewLifecycleOwner(), this::handleRequestState);
    }

    private void setupRecycler(RecyclerView recycler) {
        promoAdapter = new PersonalPromoAdapter(this);
        promoAdapter.retryAction = this::requestRefresh;
        recycler.setAdapter(promoAdapter);
        // A grid with a span count of one lays items out as a plain vertical list.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(lm);

        // Both observers follow the view lifecycle, so they stop when the view is destroyed and
        // are added again on the next onViewCreated.
        viewModel.pagedList.observe(getViewLifecycleOwner(), this::submitList);
        viewModel.networkState.observe(getViewLifecycleOwner(), this::updateStatus);
    }

    /**
     * LOADED chooses between content and empty by reading the current paged list: a null or
     * zero-size list shows the empty view. A state that is none of LOADING, LOADED or an error
     * changes nothing.
     */
    private void handleRequestState(NetworkState requestState) {
        if (requestState == NetworkState.LOADING) {
            refreshLayout.setRefreshing(true);
            stateView.showLoading();
        } else if (requestState == NetworkState.LOADED) {
            refreshLayout.setRefreshing(false);
            PagedList<PersonalPromo> list = viewModel.pagedList.getValue();
            if (list != null && list.size() != 0) {
                stateView.showContent();
            } else {
                stateView.showEmpty();
            }
        } else if (requestState.isError()) {
            refreshLayout.setRefreshing(false);
            stateView.showError();
            errorLabel.setText(requestState.errorMessage);
        }
    }

    private void requestRefresh() {
        viewModel.refresh();
    }

    private void submitList(PagedList<PersonalPromo> list) {
        promoAdapter.submitList(list);
    }

    private void updateStatus(NetworkState networkState) {
        promoAdapter.setFooterState(networkState);
    }

    /**
     * Bound to the swipe gesture and asks the view model to retry, while the error view's button
     * goes through retry(View) to a full refresh.
     */
    private void requestLoad() {
        viewModel.retry();
    }

    private void retry(View v) {
        viewModel.refresh();
    }

    public static Fragment newInstance() {
        Fragment fragment = new PersonalPromoListFragment();
        Bundle args = new Bundle();
        // The arguments carry only the layout resource, under "layoutIdArg".
        args.putInt("layoutIdArg", R.layout.promo_f_list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemSelected(int position) {
        // A null item, such as a position whose data is not loaded yet, is ignored instead of
        // opening a screen.
        PersonalPromo entity = promoAdapter.getItemAt(position);
        if (entity == null) return;
        Navigation.startPromo(getActivity(), entity.couponId, entity.name);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the parent fragment, not this one, so this call throws if the fragment is not
        // hosted inside another fragment.
        viewModel = new ViewModelProvider(requireParentFragment()).get(PromoListViewModel.class);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.promosList);
        errorLabel = view.findViewById(R.id.error_label);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::requestLoad);

        View tryAgainBtn = view.findViewById(R.id.try_again_button);
        tryAgainBtn.setOnClickListener(this::retry);

        TextView emptyText = (TextView) view.findViewById(R.id.empty_label);
        emptyText.setText(R.string.promo_empty);

        ImageView emptyIcon = ((ImageView) view.findViewById(R.id.empty_icon));
        emptyIcon.setImageResource(R.drawable.ic_promos_empty);

        ((Button) view.findViewById(R.id.empty_button)).setVisibility(View.GONE);

        // Switches among loading, content (the recycler), error and empty views with fade
        // animations; it must exist before the observers below can fire.
        stateView = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(recycler)
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        // Recycler setup comes first because handleRequestState reads viewModel.pagedList and uses
        // stateView.
        setupRecycler(recycler);
        observeNetworkState();
    }
}
