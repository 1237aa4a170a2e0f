/*
 * Shows a paged, pull-to-refresh list of news backed by NewsViewModel. onCreate obtains the view
 * model, and onViewCreated sets up the toolbar, the empty and error views, the state controller
 * and the adapter. It then observes three LiveData values: the paged list feeds the adapter, the
 * network state drives the adapter footer, and the initial-load state switches between the
 * loading, content, empty and error screens. Pull-to-refresh and the empty-screen button call
 * refresh, while the error retry and the footer retry call retry. Selecting a row opens that
 * item's details.
 */
package com.mirotra.customer.core.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.OnItemSelectListener;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.news.adapters.NewsAdapter;
import com.mirotra.customer.core.news.models.NewsViewModel;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import news.NewsItem2;

/**
 * The fragment shows list of news.
 */
public class NewsListFragment extends BaseFragment
        implements OnItemSelectListener
{

    private static final String TAG = "NewsListFragment";

    private TextView errorView;

    private SwipeRefreshLayout refreshLayout;

    private ViewStateController stateController;

    private NewsAdapter adapter;

    private NewsViewModel viewModel;

    public static Fragment newInstance() {
        Fragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.news_f_list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance and
        // its loaded pages are reused for as long as the fragment's ViewModelStore lives.
        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.news.list");

        DrawerActivity drawerActivity = getBaseActivity();
        drawerActivity.setToolbar((Toolbar) view.findViewById(R.id.app_toolbar));
        drawerActivity.setTitle(R.string.newsActivityTitle);

        RecyclerView list = view.findViewById(R.id.newsList);

        errorView = view.findViewById(R.id.error_label);

        refreshLayout = view.findViewById(R.id.refresh);
        // A swipe triggers a full refresh through onRefresh, and the spinner is later stopped in
        // onRefreshStateChanged.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        view.findViewById(R.id.try_again_button).setOnClickListener(this::onErrorRetry);

        TextView emptyMessageTextView = view.findViewById(R.id.empty_label);
        emptyMessageTextView.setText(R.string.news_empty);

        ImageView emptyIconImageView = view.findViewById(R.id.empty_icon);
        emptyIconImageView.setImageResource(R.drawable.ic_news_empty);

        Button tryAgainEmptyButton = view.findViewById(R.id.empty_button);
        tryAgainEmptyButton.setText(R.string.try_again);
        // The empty-screen button reuses the try_again text and runs a full refresh, not a retry.
        tryAgainEmptyButton.setOnClickListener(this::onEmptyRetry);


        // The RecyclerView itself serves as the content view, so showing content simply reveals
        // the list.
        stateController = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(list)
                .setErrorView(view.findViewById(R.id.error_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        setupRecyclerView(list);
        observeRefreshState();
    }

    private void setupRecyclerView(RecyclerView list) {
        adapter = new NewsAdapter(this);
        // The footer retry action calls viewModel.retry, which repeats the failed page load
        // instead of reloading the whole list.
        adapter.retryAction = () -> onLoadMore();
        list.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);

        // The raw value is cast to PagedList before it is handed to the adapter.
        viewModel.pagedList.observe(this, pagedList -> onNewsLoaded((PagedList) pagedList));
        viewModel.networkState.observe(this, state -> onNetworkStateChanged(state));
    }

    private void observeRefreshState() {
        viewModel.initialLoadState.observe(this, state -> onRefreshStateChanged(state));
    }

    /**
     * For LOADING, the spinner and the loading screen are shown. For LOADED, the spinner stops and
     * the screen depends on the list: a list of 5 items shows content, while an empty or null list
     * shows the empty screen. For an error state, the error screen shows its message. Any other
     * state changes nothing.
     */
    private void onRefreshStateChanged(NetworkState state) {
        if (state == NetworkState.LOADING) {
            refreshLayout.setRefreshing(true);
            stateController.showLoading();
        } else if (state == NetworkState.LOADED) {
            refreshLayout.setRefreshing(false);
            // The list is read from the LiveData's current value at this moment rather than from
            // an observer callback.
            PagedList news = (PagedList) viewModel.pagedList.getValue();
            if (news != null && news.size() != 0) {
                stateController.showContent();
            } else {
                stateController.showEmpty();
            }
        } else if (state.isError()) {
            refreshLayout.setRefreshing(false);
            stateController.showError();
            errorView.setText(state.errorMessage);
        }
    }

    private void onNewsLoaded(PagedList pagedList) {
        adapter.submitList(pagedList);
    }

    private void onNetworkStateChanged(NetworkState networkState) {
        // Page-load states for later pages only update the adapter footer and leave the
        // full-screen state alone.
        adapter.setFooterState(networkState);
    }

    @Override
    public void onItemSelected(int index) {
        // getItemAt can return null, and a tap on such a row is ignored.
        NewsItem2 news = adapter.getItemAt(index);
        if (news == null) return;
        // The details screen gets both the id and the title, so a title can be shown before the
        // details load.
        Navigation.startNews(getActivity(), news.id, news.title);
    }

    private void onRefresh() {
        viewModel.refresh();
    }

    private void onErrorRetry(View view) {
        viewModel.retry();
    }

    private void onEmptyRetry(View view) {
        viewModel.refresh();
    }

    private void onLoadMore() {
        viewModel.retry();
    }
}
