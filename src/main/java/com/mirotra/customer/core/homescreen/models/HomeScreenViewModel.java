/*
 * Builds the home screen feed as a ListingData bundle holding a LiveData of paged items, loaded in
 * pages of ten through a data source factory over the home screen API, along with page-level and
 * initial-load network state and refresh and retry actions. Both state streams follow whichever
 * data source the factory currently exposes, so states from a source created after invalidation
 * replace those of the old one. createState wraps the bundle in LiveData for the base class.
 */
package com.mirotra.customer.core.homescreen.models;

import android.app.Application;

import androidx.annotation.NonNull;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.ListViewModel;
import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.homescreen.dataSources.HomeScreenDataSource;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.homescreen.network.dto.ContainerItem;

public class HomeScreenViewModel extends ListViewModel<ContainerItem> {
    /**
     * Placeholders are off below, so the list size counts only loaded items, which the fragment
     * uses to choose the empty view.
     */
    private static final int PAGE_SIZE = 10;
    private static final String VIEW_MODEL_NAME = "HomeScreenListViewModel";

    public HomeScreenViewModel(@NonNull Application ctx, @NonNull SavedStateHandle state) {
        super(ctx, state);
    }

    @NonNull
    @Override
    protected LiveData createState() {
        MutableLiveData<ListingData<ContainerItem>> data = new MutableLiveData<>();
        data.setValue(createPagedList(DeviceUtils.getHomeScreenApi(), PAGE_SIZE));
        return data;
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return VIEW_MODEL_NAME;
    }

    @NonNull
    private ListingData<ContainerItem> createPagedList(@NonNull HomeScreenApi api, int pageSize) {
        HomeScreenDataSource.SourceFactory factory = new HomeScreenDataSource.SourceFactory(api);

        PagedList.Config pagedConfig = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setEnablePlaceholders(false)
                .build();

        LiveData<PagedList<ContainerItem>> pagedList = new LivePagedListBuilder(factory, pagedConfig)
                .build();

        // switchMap moves to each new source's state, so observers do not stay attached to an
        // invalidated source.
        LiveData<NetworkState> networkState = Transformations.switchMap(
                factory.getSourceLiveData(),
                (Function1<HomeScreenDataSource, LiveData<NetworkState>>) PagedDataSource::getNetworkState);

        LiveData<NetworkState> initialLoadState = Transformations.switchMap(
                factory.getSourceLiveData(),
                (Function1<HomeScreenDataSource, LiveData<NetworkState>>) PagedDataSource::getInitialLoadState);

        // Both actions read the factory's source when they run, not when they are built, so they
        // always act on the current source.
        final Runnable retryAction = () -> retryFailedRequest(factory);
        final Runnable refreshAction = () -> invalidateDataSource(factory);

        return new ListingData<>(pagedList, networkState, initialLoadState, refreshAction, retryAction);
    }

    /**
     * Invalidating makes the paged list builder ask the factory for a fresh source and emit a new
     * PagedList from the first page; before any source exists this does nothing.
     */
    private static void invalidateDataSource(HomeScreenDataSource.SourceFactory factory) {
        HomeScreenDataSource source = factory.getSourceLiveData().getValue();
        if (source != null) {
            source.invalidate();
        }
    }

    /**
     * Only the current source is asked to retry; with no source yet nothing happens.
     */
    private static void retryFailedRequest(HomeScreenDataSource.SourceFactory factory) {
        HomeScreenDataSource pagedSource = factory.getSourceLiveData().getValue();
        if (pagedSource != null) {
            pagedSource.retry();
        }
    }
}
