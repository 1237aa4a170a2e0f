/*
 * Builds the paged state for the news list screen. createState calls createPagedList once, and
 * that method wires a data source factory over the NewsApi into LiveData of pages plus network and
 * initial load states. These are wrapped in a ListingData together with refresh and retry
 * callbacks. Both callbacks act on whichever data source the factory published most recently, and
 * do nothing if it has not published one yet.
 */
package com.mirotra.customer.core.news.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.ListViewModel;
import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.news.network.NewsApi;

import newsdatasource.NewsPagedDataSource;
import newsdatasource.NewsPagedDataSource.NewsPagedDataSourceFactory;
import news.NewsItem2;

/**
 * @class ViewModel for news list.
 */
public class NewsViewModel extends ListViewModel<NewsItem2> {
    private static final String TAG = "NewsListViewModel";
    /**
     * Pages are requested ten items at a time through the paging config built in createPagedList.
     */
    private static final int PAGE_SIZE = 10;

    public NewsViewModel(Application context, SavedStateHandle handle) {
        super(context, handle);
    }


    private ListingData<NewsItem2> createPagedList(NewsApi api, int pageSize) {
        NewsPagedDataSourceFactory sourceFactory = new NewsPagedDataSourceFactory(api);
        // With placeholders disabled, the PagedList holds only items already loaded, with no null
        // slots for positions not yet fetched.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setEnablePlaceholders(false)
                .build();
        LiveData<PagedList<NewsItem2>> livePagedList = new LivePagedListBuilder<>(sourceFactory, config).build();
        // switchMap subscribes again to each new data source the factory emits, so after an
        // invalidate both state streams follow the replacement source instead of the discarded
        // one.
        LiveData networkState = Transformations.switchMap(sourceFactory.getSourceLiveData(), source -> ((PagedDataSource) source).getNetworkState());
        LiveData initialLoadState = Transformations.switchMap(sourceFactory.getSourceLiveData(), source -> ((PagedDataSource) source).getInitialLoadState());
        return new ListingData<>(livePagedList,  networkState, initialLoadState, () -> refresh(sourceFactory), () -> retry(sourceFactory));
    }

    private static void refresh(NewsPagedDataSourceFactory sourceFactory) {
        NewsPagedDataSource dataSource = sourceFactory.getSourceLiveData().getValue();
        // Invalidating the current source makes the LivePagedList ask the factory for a new one,
        // which reloads from the first page.
        if (dataSource!=null) dataSource.invalidate();
    }

    private static void retry(NewsPagedDataSourceFactory sourceFactory) {
        NewsPagedDataSource dataSource = sourceFactory.getSourceLiveData().getValue();
        // Retry is delegated to the live source, which keeps the pages it has already loaded.
        if (dataSource!=null) dataSource.retry();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected LiveData<ListingData<NewsItem2>> createState() {
        MutableLiveData<ListingData<NewsItem2>> state = new MutableLiveData<>();
        // postValue delivers the value on the main thread after this method returns, so a getValue
        // call made straight after createState may still return null.
        state.postValue(createPagedList(DeviceUtils.getNewsApi(), PAGE_SIZE));
        return state;
    }
}
