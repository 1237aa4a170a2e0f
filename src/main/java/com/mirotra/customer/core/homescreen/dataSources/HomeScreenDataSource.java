/*
 * Supplies the home screen's paged list of containers from a single home-screen request. The
 * factory builds a new source and publishes it, so the owner can watch its load state and retry.
 * loadInitial posts LOADING, fetches the home screen with the device location when both
 * coordinates are known, and onPageLoaded reshapes the containers before handing them to the
 * paging callback. Range loads make no request. Shared state is initialLoadState, posted on every
 * path, and retryAction, which a failed load sets to rerun itself and a successful load clears.
 */
package com.mirotra.customer.core.homescreen.dataSources;

import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_NEW_AND_POP_ITEMS;
import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_NEW_ITEM;
import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_POINTS;
import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_POPULAR_ITEMS;
import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_QR;
import static com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter.HomeScreenViewType.TYPE_SMALL_QR;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.homescreen.adapters.HomeScreenAdapter;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.homescreen.network.dto.CardInfo;
import com.mirotra.customer.core.homescreen.network.dto.ContainerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import responses.HomeScreenResponse;

public class HomeScreenDataSource extends PagedDataSource<ContainerItem> {

    private static final int START_PAGE = 1;
    private static final int PAGE_SIZE = 2;
    private final HomeScreenApi api;

    public static class SourceFactory extends PagedDataSource.PagedDataSourceFactory<HomeScreenDataSource, ContainerItem> {
        private final HomeScreenApi api;

        public SourceFactory(HomeScreenApi api) {
            this.api = api;
        }

        @Override
        public androidx.paging.DataSource create() {
            HomeScreenDataSource dataSource = new HomeScreenDataSource(api);
            // Each newly created source is posted, so observers can reach the current instance
            // after a refresh replaces the old one.
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }
    }

    private void loadHomeScreen(boolean isForAfter,
                                NetworkCalls.SuccessCallback<HomeScreenResponse> callback,
                                NetworkCalls.ErrorCallback errback) {
        if (!isForAfter) {
            // Coordinates come as strings from the app's location provider; if either is null or
            // empty, the call without location is used.
            String latitude = Application.getAppComponent().getLocationProvider().getLatitude();
            String longitude = Application.getAppComponent().getLocationProvider().getLongitude();
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                api.getHomeScreen(longitude, latitude, AuthHelper.getAuthToken());
                NetworkCalls.execute(api.getHomeScreen(longitude, latitude, AuthHelper.getAuthToken()), callback, errback);
            } else {
                NetworkCalls.execute(api.getHomeScreen(AuthHelper.getAuthToken()), callback, errback);
            }
        } else {
            // For range loads no request is made: the state goes straight to LOADED and neither
            // callback is invoked.
            initialLoadState.postValue(NetworkState.LOADED);
        }
    }


    public HomeScreenDataSource(HomeScreenApi api) {
        this.api = api;
    }

    @Override
    public void loadInitial(@NonNull androidx.paging.PositionalDataSource.LoadInitialParams params, @NonNull androidx.paging.PositionalDataSource.LoadInitialCallback callback) {
        // Passed back to the paging callback as the position.
        int startPosition = params.requestedStartPosition;

        // LOADING is posted before the request so the screen can show progress until onPageLoaded
        // or onInitialError posts the outcome.
        initialLoadState.postValue(NetworkState.LOADING);
        loadHomeScreen(false,
                response -> onPageLoaded(callback, startPosition, response),
                error -> onInitialError(params, callback, error));
    }

    @Override
    public void loadRange(@NonNull androidx.paging.PositionalDataSource.LoadRangeParams params, @NonNull androidx.paging.PositionalDataSource.LoadRangeCallback callback) {
        initialLoadState.postValue(NetworkState.LOADING);
        loadHomeScreen(
                true,
                response -> onInitialLoaded(callback, response),
                error -> onAfterError(params, callback, error)
        );
    }

    private void onPageLoaded(androidx.paging.PositionalDataSource.LoadInitialCallback callback, int startPosition, HomeScreenResponse response) {
        // Clearing the retry action stops a later retry from rerunning a load that has now
        // succeeded.
        retryAction = null;

        List<ContainerItem> containerItems = new ArrayList<>();
        // With no response or no data, the list stays empty. Otherwise the response's own
        // container list is used, and the steps below modify it in place.
        if (response != null && response.data != null) {
            if (response.data.containers != null) {
                containerItems = response.data.containers;
            } else containerItems = new ArrayList<>();
        }

        int counter = 0;
        int newItems = 0;
        int popularItems = 0;
        boolean qrCardGet = false;
        boolean pointsCard = false;
        // One pass does four things: it records the last index of each new-items and popular-items
        // container, counts them, notes whether a points container exists, and reads each QR
        // container's card size.
        for (int i = 0; i < containerItems.size(); i++) {
            if (containerItems.get(i).containerType.equals(TYPE_NEW_ITEM.getContainerId())) {
                counter++;
                newItems = i;
            }

            if (containerItems.get(i).containerType.equals(TYPE_POPULAR_ITEMS.getContainerId())) {
                counter++;
                popularItems = i;
            }

            if (containerItems.get(i).containerType.equals(TYPE_POINTS.getContainerId())) {
                pointsCard = true;
            }

            if (containerItems.get(i).containerType.equals(TYPE_QR.getContainerId())) {
                 String cardString = containerItems.get(i).content.toString();
                 // The QR content is turned back into JSON text and parsed as CardInfo to read its
                 // size.
                 CardInfo card = JsonUtils.fromJson(cardString, CardInfo.class);
                 int size = card.size;
                 if (size == 1) {
                     qrCardGet = true;
                 }
            }
        }

        // A size-one QR card with no points container is shown in the small QR form. Every QR
        // container is switched, not only the one that matched.
        if (qrCardGet & !pointsCard) {
            for (ContainerItem i : containerItems) {
                if (i.containerType.equals(TYPE_QR.getContainerId())) {
                    i.containerType = TYPE_SMALL_QR.getContainerId();
                }
            }
        }

        // Exactly two matches are merged into one combined container placed where the earlier of
        // the two was. For example, [QR, NEW, BANNER, POP] records indices 1 and 3; both are
        // removed, leaving [QR, BANNER], and inserting the combined entry at 1 gives [QR,
        // NEW_AND_POP, BANNER].
        if (counter == 2) {
            int pos = Math.min(newItems, popularItems);
            ContainerItem newAndPopularItems = new ContainerItem();
            newAndPopularItems.setContainerType(TYPE_NEW_AND_POP_ITEMS.getContainerId());

            // The map holds each source container's content as a string, keyed by its container
            // id.
            @SuppressWarnings("serial")
            HashMap<Integer, Object> items = new HashMap<Integer, Object>() {
            };

            Iterator<ContainerItem> iterator = containerItems.iterator();
            while (iterator.hasNext()) {
                ContainerItem item = iterator.next();
                if (item.containerType.equals(TYPE_NEW_ITEM.getContainerId())) {
                    items.put(TYPE_NEW_ITEM.getContainerId(), item.content.toString());
                    iterator.remove();
                }
                if (item.containerType.equals(TYPE_POPULAR_ITEMS.getContainerId())) {
                    items.put(TYPE_POPULAR_ITEMS.getContainerId(), item.content.toString());
                    iterator.remove();
                }
            }
            newAndPopularItems.content = items;
            containerItems.add(pos, newAndPopularItems);
        }

        ContainerItem loginItem = new ContainerItem();
        loginItem.setContainerType(HomeScreenAdapter.HomeScreenViewType.TYPE_LOGIN.getContainerId());
        if (response != null && response.data != null && response.data.total > 0) {
            // The login row's index comes from the response total, not from the list size: a total
            // of 3 or more puts it at index 2, a total of 1 or 2 puts it at index 1, and a total
            // of 0 adds no row.
            int loginPosition = response.data.total >= 3 ? 2 : 1;
            containerItems.add(loginPosition, loginItem);
        }

        // without containers the page is reported without a total count
        if (response != null && response.data != null && response.data.containers == null && StringUtils.isEmpty(containerItems)) {
            callback.onResult(containerItems, startPosition);
        } else if (response != null && response.data != null) {
            // The total count given to paging is the start position plus the number of items
            // returned; for example, start 0 with 5 containers reports 5.
            callback.onResult(containerItems, startPosition, startPosition + containerItems.size());
        }

        // LOADED is posted in every case, after any onResult call.
        initialLoadState.postValue(NetworkState.LOADED);
    }

    private void retryInitialLoad(androidx.paging.PositionalDataSource.LoadInitialParams params, androidx.paging.PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    private void onInitialError(@NonNull androidx.paging.PositionalDataSource.LoadInitialParams params, androidx.paging.PositionalDataSource.LoadInitialCallback callback, Throwable error) {
        // The closure keeps the params and callback so a later retry resumes the same paging
        // request.
        retryAction = () -> retryInitialLoad(params, callback);
        initialLoadState.postValue(NetworkState.error(ErrorMapper.buildErrorAlert(error, Application.getInstance()).getMessage()));
    }

    private void retryAfterLoad(androidx.paging.PositionalDataSource.LoadRangeParams params, androidx.paging.PositionalDataSource.LoadRangeCallback callback) {
        loadRange(params, callback);
    }

    private void onInitialLoaded(androidx.paging.PositionalDataSource.LoadRangeCallback callback, HomeScreenResponse response) {
        retryAction = null;

        // Range results pass the raw containers through without the QR, merge and login
        // adjustments applied to the first page.
        List<ContainerItem> containerItems = response.data.containers != null ?
                response.data.containers : new ArrayList<>();
        callback.onResult(containerItems);
        initialLoadState.postValue(NetworkState.LOADED);

    }

    private void onAfterError(androidx.paging.PositionalDataSource.LoadRangeParams params, androidx.paging.PositionalDataSource.LoadRangeCallback callback, Throwable error) {
        retryAction = () -> retryAfterLoad(params, callback);
        initialLoadState.postValue(NetworkState.error(ErrorMapper.buildErrorAlert(error, Application.getInstance()).getMessage()));
    }
}
