/*
 * Shows a store's reviews as a paged list inside a parent fragment that must be both an
 * OrderSource, which supplies the store stream, and a StatusHost, which is told whether page 2 has
 * content. Each store emission rebuilds the list and loads the first page of 10. A
 * PagingScrollListener then calls loadMore with its loaded count as the offset, and a failed page
 * is rolled back while the adapter shows an error row. ViewStateController switches between
 * loading, content, empty and error views. The retry button and a successful new-review result
 * both reload from offset 0.
 */
package com.mirotra.customer.core.store.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.ReviewsResponse;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.StatusHost;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.adapters.StoreReviewsAdapter;
import com.mirotra.customer.core.history.misc.PagingScrollListener;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import app.order.modifiers.OrderSource;

public class StoreReviewsFragment extends BaseFragment {
    private static final String TAG = "StoreReviewsFragment";
    private StoreDetails restaurant;
    private TextView errorLabel;
    private RecyclerView reviewsList;
    private ViewStateController stateView;
    private StoreReviewsAdapter adapter;
    private PagingScrollListener scrollListener;
    /**
     * Makes sure a failed page is rolled back at most once between onLoadMoreError and a later
     * cancelLoadMore; loadMore clears it at the start of every attempt.
     */
    private boolean pageRolledBack;

    public static Fragment newInstance() {
        StoreReviewsFragment fragment = new StoreReviewsFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_reviews);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        errorLabel = findView(R.id.error_label);
        TextView emptyLabel = findView(R.id.empty_ui);
        emptyLabel.setText(R.string.reviews_empty_placeholder);
        setOnClickListenerById(R.id.try_again_button, this::onRetryClicked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored; a review saved under REQUEST_CODE_NEW_REVIEW
        // reloads the list from the first page.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == AppConstants.REQUEST_CODE_NEW_REVIEW) {
            refreshReviews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps the four screen states to the views in this layout, with fades between them.
        stateView = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.restaurantReviewsList))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        // The work is subscribed on the computation scheduler and delivered on the main thread;
        // every emitted store runs setupReviewsList again, which replaces the adapter and scroll
        // listener.
        viewDisposables.add(getReviewsProvider().observe()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(store -> {
                    setupReviewsList(view, store);
                }, error -> {
                    showInitialError(error);
                }));
    }

    private OrderSource getReviewsProvider() {
        // Both host getters cast the parent directly, so a parent of another type throws
        // ClassCastException.
        return (OrderSource) getParentFragment();
    }

    private StatusHost getStatusHost() {
        return (StatusHost) getParentFragment();
    }

    private void onRetryClicked(View button) {
        refreshReviews();
    }

    private void setupReviewsList(View view, StoreDetails restaurant) {
        // The store is kept for the id in later fetches and for the adapter's header.
        this.restaurant = restaurant;

        reviewsList = view.findViewById(R.id.restaurantReviewsList);
        reviewsList.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        reviewsList.setItemAnimator(animator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        reviewsList.setLayoutManager(layoutManager);
        // The paging listener is created here but is added to the list only in showReviewsPage,
        // after the first page arrives.
        scrollListener = new PagingScrollListener(layoutManager, this::loadMore);

        adapter = new StoreReviewsAdapter(getActivity(), this::cancelLoadMore);
        reviewsList.setAdapter(adapter);

        refreshReviews();
    }

    private void refreshReviews() {
        // Does nothing until a store has arrived and the view exists; it resets the paging state
        // and sets loading before asking for offset 0, size 10.
        if (restaurant != null && hasView()) {
            stateView.showLoading();

            scrollListener.reset();
            scrollListener.setLoading(true);

            Application.getAppComponent().getStoreRepository().fetchStoreRatings(restaurant.id, 0, 10)
                    .subscribe(page -> {
                        showReviewsPage(page);
                    }, error -> {
                        showRefreshError(error);
                    });
        }
    }

    private void loadMore() {
        adapter.setHasError(false);
        pageRolledBack = false;

        scrollListener.setLoading(true);
        // The offset is the listener's loaded count and the page size is fixed at 10, the same
        // size the end check uses.
        Application.getAppComponent().getStoreRepository().fetchStoreRatings(restaurant.id, scrollListener.getLoadedCount(), 10)
                .subscribe(page -> {
                    appendReviews(page);
                }, error -> {
                    onLoadMoreError(error);
                });
    }

    private void cancelLoadMore() {
        // The adapter's error row calls this method; if onLoadMoreError already rolled back, only
        // the loading flag is cleared.
        scrollListener.setLoading(false);
        if (!pageRolledBack) {
            scrollListener.rollbackPage();
        }
        pageRolledBack = true;
    }

    private void showReviewsPage(ReviewsResponse.ReviewsPage result) {
        if (!hasView()) {
            return;
        }
        // Fewer than 10 results, or none, marks the last page; exactly 10 counts as more to come
        // and keeps the loader row.
        boolean endReached = result.results == null || result.results.size() < 10;
        scrollListener.setLoading(false);

        adapter.setReviewsWithHeader(result.results, restaurant, result.count);

        scrollListener.setLastPage(endReached);
        adapter.setLoaderVisible(!endReached);

        // Attached only once a page is shown, so scrolling triggers no loadMore before the first
        // page arrives.
        reviewsList.addOnScrollListener(scrollListener);

        if (StringUtils.isEmpty(result.results)) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
        // Page index 2 is reported to the host as having content; the two error paths report it
        // hidden.
        getStatusHost().onPageVisible(2);
    }

    private void showInitialError(Throwable error) {
        if (!hasView()) {
            return;
        }
        getStatusHost().onPageHidden(2);

        stateView.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
    }

    /**
     * Same handling as showInitialError: page 2 is hidden and the mapped error message is shown in
     * the error view.
     */
    private void showRefreshError(Throwable error) {
        if (!hasView()) {
            return;
        }
        getStatusHost().onPageHidden(2);

        stateView.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
    }

    private void appendReviews(ReviewsResponse.ReviewsPage result) {
        if (getView() == null) {
            return;
        }
        boolean endReached = result.results == null || result.results.size() < 10;
        // The loader row is hidden before the new items are added and shown again only when more
        // pages remain.
        adapter.setLoaderVisible(false);
        adapter.appendReviews(result.results);
        scrollListener.setLoading(false);
        scrollListener.setLastPage(endReached);
        adapter.setHasError(false);
        adapter.setLoaderVisible(!endReached);
    }

    /**
     * Leaves the offset to PagingScrollListener.rollbackPage and shows the adapter's error row,
     * which can later call cancelLoadMore.
     */
    private void onLoadMoreError(Throwable error) {
        scrollListener.rollbackPage();
        // Setting the flag keeps a later cancelLoadMore from rolling the same page back a second
        // time.
        pageRolledBack = true;
        adapter.setHasError(true);
    }
}
