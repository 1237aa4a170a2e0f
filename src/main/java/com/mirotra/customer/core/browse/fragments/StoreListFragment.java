/*
 * Displays stores as a paged, swipe-to-refresh grid and acts as one StoreMapView for the presenter
 * that the host activity provides. A PagingScrollListener on the RecyclerView calls loadNextPage,
 * which asks the presenter for the next chunk at the listener's offset. The presenter answers
 * through showMarker, which replaces the whole data set, or showStores, which appends a chunk. A
 * result shorter than visibleThreshold counts as the last page. The column count comes from the
 * window width divided by the item width. After the first layout and after each configuration
 * change the grid is rebuilt, and the scroll listener is replaced with its paging state carried
 * over. ViewStateController switches among the loading, content, error and empty views.
 */
package com.mirotra.customer.core.browse.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.adapters.StoreListAdapter;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.ModifierBundle;

import java.util.List;

import app.presenters.PresenterProvider;
import app.storelist.PagingScrollListener;
import app.storelist.StoreMapView;

import analytics.Analytics;

import maps.BoundingBox;

public class StoreListFragment extends BaseFragment implements StoreMapView {

    public static final String TAG = "StoreListFragment";

    private RecyclerView contentView;
    private TextView emptyLabel;
    private AppCompatButton emptyButton;
    private TextView errorLabel;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Built in onViewCreated from the four state views; showLoading, showError and showMarker
     * switch among them.
     */
    private ViewStateController stateManager;
    /**
     * Replaced on every grid rebuild in addGridLayoutListener, so other methods must read it
     * through this field and not keep their own reference.
     */
    private PagingScrollListener scrollListener;
    private StoreListAdapter storeAdapter;

    /**
     * Swipe-to-refresh and the refresh click both come here: paging state is reset and marked
     * end-reached before the presenter reloads, so the scroll listener stays idle until results
     * arrive.
     */
    private void reloadStores() {
        scrollListener.reset();
        scrollListener.setEndReached(true);
        getPresenter().refreshOnResume();
    }

    private void onRefreshClick(View refresh) {
        reloadStores();
    }

    /**
     * The empty-state button is labelled as opening filters but calls the presenter's
     * showStoreDetails.
     */
    private void onOpenFiltersClick(View view) {
        getPresenter().showStoreDetails();
    }

    private void onTryAgainClick(View tryAgainClick) {
        getPresenter().onRefresh();
    }

    /**
     * Clears the adapter's error flag and marks the listener end-reached while the request runs;
     * the page size requested is visibleThreshold.
     */
    private void loadNextPage() {
        storeAdapter.setError(false);
        scrollListener.setEndReached(true);
        getPresenter().loadMoreStores(scrollListener.getOffset(), scrollListener.visibleThreshold);
    }

    public static Fragment newInstance() {
        final Fragment fragment = new StoreListFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.browse_f_store_list);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected String getLogTag() {
        return "StoreListFragment";
    }

    @Override
    public void showError(Throwable e) {
        // Presenter callbacks can arrive after the view is gone; returning early keeps them from
        // touching detached views.
        if (getView() == null) return;

        refreshLayout.setRefreshing(false);
        stateManager.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(e, this).getMessage());
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
        stateManager.showLoading();
    }

    @Override
    protected void onViewReady(View rootView) {
        contentView = (RecyclerView) findView(R.id.content_ui);
        emptyLabel = (TextView) findView(R.id.empty_label);
        emptyLabel.setText(R.string.stores_is_empty);
        emptyButton = (AppCompatButton) findView(R.id.empty_button);
        ((ImageView) findView(R.id.empty_icon)).setImageResource(R.drawable.ic_stores_empty);
        emptyButton.setText(R.string.open_filters);
        emptyButton.setOnClickListener(this::onOpenFiltersClick);
        errorLabel = (TextView) findView(R.id.error_label);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        setOnClickListenerById(R.id.try_again_button, this::onTryAgainClick);
    }

    @Override
    public BoundingBox getVisibleRegion() {
        return null;
    }

    @Override
    public void showStores(List<Store> storesChunk) {
        if (getView() == null) return;

        // The loader footer is hidden while the chunk is added and shown again below only if more
        // pages may follow.
        storeAdapter.setLoaderVisible(false);

        storeAdapter.addStores(storesChunk);

        scrollListener.setEndReached(false);
        // With a visibleThreshold of 10, a chunk of 7 counts as the last page and the loader stays
        // hidden; a chunk of 10 keeps the loader and allows another request.
        boolean isLastPage = storesChunk.size() < scrollListener.visibleThreshold;
        scrollListener.setLoading(isLastPage);
        storeAdapter.setError(false);

        storeAdapter.setLoaderVisible(!isLastPage);
    }

    @Override
    public void showMarker(ModifierBundle bundle) {
        if (getView() == null) return;

        scrollListener.setEndReached(false);
        refreshLayout.setRefreshing(false);
        // An empty first result shows the empty state with its open-filters button rather than an
        // empty grid.
        if (bundle.options.isEmpty()) {
            stateManager.showEmpty();
        } else {
            stateManager.showContent();
        }
        // setData replaces the adapter's items, whereas showStores only appends through addStores.
        storeAdapter.setData(bundle);
        boolean isLastPage = bundle.options.size() < scrollListener.visibleThreshold;
        scrollListener.setLoading(isLastPage);
        storeAdapter.setLoaderVisible(!isLastPage);
    }

    @Override
    public void showStore(Store store) {
        storeAdapter.updateStore(store);
    }

    /**
     * Winds the listener's offset back and puts the adapter in its error state after a failed
     * page.
     */
    @Override
    public void clearMarkers() {
        scrollListener.rewind();
        storeAdapter.setError(true);
    }

    /**
     * Passed to StoreListAdapter in onViewCreated as its callback; it clears end-reached and asks
     * the listener to load again.
     */
    private void finishPageLoading() {
        scrollListener.setEndReached(false);
        scrollListener.loadMore();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The column count depends on the window width, so the grid is rebuilt after the next
        // layout pass.
        addGridLayoutListener();
    }

    public void addGridLayoutListener() {
        // Waits for a layout pass in which the fragment has a view, then removes itself so that the grid
        // is rebuilt only once per call.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasView()) {
                    ViewTreeObserver obs = getView().getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    // Measured inside the layout callback, where the view already has a real
                    // width; the adapter and a new GridLayoutManager get the same count.
                    int columnCount = calculateColumnCount();
                    storeAdapter.setLoaderSpanCount(columnCount);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
                    layoutManager.setSpanSizeLookup(storeAdapter.getSpanSizeLookup());

                    // The old listener is bound to the old layout manager, so it is detached and
                    // replaced by one that takes over its offset, loading and last-page state, and
                    // paging continues where it stopped.
                    if (scrollListener != null) {
                        contentView.removeOnScrollListener(scrollListener);
                        scrollListener = new PagingScrollListener(layoutManager,
                                () -> loadMorePages(StoreListFragment.this),
                                columnCount,
                                scrollListener.getOffset(),
                                scrollListener.isLoading(), scrollListener.isLastPage());
                    } else {
                        // Runs only when no listener exists yet, so it starts with fresh paging
                        // state.
                        scrollListener = new PagingScrollListener(layoutManager,
                                () -> loadMorePagesAfterLayout(StoreListFragment.this),
                                columnCount);
                    }
                    // The earlier scroll listener is removed above, so only one listener stays
                    // attached.
                    contentView.addOnScrollListener(scrollListener);

                    // Set after the listener is attached, so the new listener and the RecyclerView
                    // share this layout manager.
                    contentView.setLayoutManager(layoutManager);
                }
            }
        });
    }

    /**
     * Both static helpers simply forward to loadNextPage on the given fragment.
     */
    private static void loadMorePagesAfterLayout(StoreListFragment fragment) {
        fragment.loadNextPage();
    }

    private static void loadMorePages(final StoreListFragment fragment) {
        fragment.loadNextPage();
    }

    /**
     * Before the view has a width this returns 1. For example, a 1080-pixel window with a
     * 320-pixel item width gives 320·17/16 = 340 and 1080/340 = 3 columns. A window narrower than
     * one item gives 0, which is raised to 1.
     */
    public int calculateColumnCount() {
        View rootView = getView();
        int columnCount = 1;
        boolean hasContentWidth = rootView != null && getView().getWidth() > 0;
        if (hasContentWidth) {
            int screenWidth = getActivity().getWindow().getDecorView().getWidth();
            // Multiplying before dividing keeps the 17/16 scaling from being lost to integer
            // truncation.
            int restaurantViewWidth = (getResources().getDimensionPixelSize(R.dimen.restaurant_view_width) * 17) / 16;
            columnCount = screenWidth / restaurantViewWidth;
            if (columnCount <= 0) {
                columnCount = 1;
            }
        }
        return columnCount;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.logScreen("mirotra.customer.store.list");

        stateManager = new ViewStateController.Builder()
        .setLoadingView(view.findViewById(R.id.loading_ui))
        .setContentView(contentView)
        .setErrorView(view.findViewById(R.id.error_ui))
        .setEmptyView(view.findViewById(R.id.empty_ui))
        .setFadeInAnimation(R.anim.new_fade_in)
        .setFadeOutAnimation(R.anim.new_fade_out)
        .build();

        contentView.setHasFixedSize(true);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        contentView.setItemAnimator(itemAnimator);
        // Often still 1 here because the view has no width yet; addGridLayoutListener below
        // corrects it after layout.
        int columnCount = calculateColumnCount();
        // The adapter receives the presenter and finishPageLoading, which lets it restart paging.
        storeAdapter = new StoreListAdapter(getPresenter(), this::finishPageLoading);
        contentView.setAdapter(storeAdapter);
        // The adapter needs the column count for its span lookup, which the layout manager uses on
        // the next line.
        storeAdapter.setLoaderSpanCount(columnCount);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        layoutManager.setSpanSizeLookup(storeAdapter.getSpanSizeLookup());
        contentView.setLayoutManager(layoutManager);

        scrollListener = new PagingScrollListener(layoutManager, () -> loadNextPage(), columnCount);
        contentView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(() -> reloadStores());
        addGridLayoutListener();
        // Starting a location update is what leads the presenter to load stores into this view.
        getPresenter().requestLocationUpdate();
    }

    /**
     * Returns the listener's offset value, not a separate page index.
     */
    public int getCurrentPage() {
        return scrollListener.getOffset();
    }

    /**
     * The host activity must implement PresenterProvider; the map fragment fetches its presenter
     * the same way.
     */
    StoreListPresenter getPresenter() {
        return ((PresenterProvider) getActivity()).getPresenter();
    }

    public int getVisibleThreshold() {
        return scrollListener.visibleThreshold;
    }

    public void scrollToTop() {
        // Scrolls only when hasView reports true.
        if (hasView()) {
            // Stopping any fling first keeps the ongoing scroll from carrying the list away from
            // position 0.
            contentView.stopScroll();
            contentView.scrollToPosition(0);
        }
    }
}
