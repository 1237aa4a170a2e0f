/*
 * Adapts the news endpoint to positional paging. loadInitial fetches everything in one call and
 * reports it at position 0, and loadRange answers empty. The inherited initialLoadState and
 * retryAction tell the screen about loading, success and failure. The factory makes a fresh source
 * each time paging asks and posts it, so the screen can reach the current one.
 */
package newsdatasource;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.news.network.NewsApi;

import app.paging.OrderPage;
import news.NewsItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged source for the news list, which the API returns as one complete list.
 */
public class NewsPagedDataSource extends PagedDataSource<NewsItem2> {

    private final NewsApi api;

    public NewsPagedDataSource(NewsApi api) {
        this.api = api;
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        // The requested start is captured, but the result is always placed at position 0.
        int offset = params.requestedStartPosition;
        // LOADING is posted before the call so the screen shows progress at once.
        initialLoadState.postValue(NetworkState.LOADING);
        NetworkCalls.execute(api.getNews(), response -> onInitialLoaded(callback, offset, response),
                error -> onInitialError(params, callback, error));
    }

    // All news arrive with the initial load, so further ranges are empty
    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        callback.onResult(new ArrayList<>());
    }

    private void onInitialLoaded(PositionalDataSource.LoadInitialCallback callback, int offset, OrderPage response) {
        // Success clears any retry kept from an earlier failure.
        retryAction = null;
        // A response without data or items yields an empty list rather than a crash.
        List<NewsItem2> result = response.data != null && response.data.items != null ? response.data.items : new ArrayList<>();
        callback.onResult(result, 0);
        // LOADED follows the result, so the list is already filled when the state changes.
        initialLoadState.postValue(NetworkState.LOADED);
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable e) {
        // Keeps a retry that repeats the whole fetch with the same callback.
        retryAction = () -> loadInitial(params, callback);
        // The error is mapped to a message fit to show the user.
        initialLoadState.postValue(NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage()));
    }

    public static class NewsPagedDataSourceFactory extends PagedDataSource.PagedDataSourceFactory<NewsPagedDataSource, NewsItem2> {

        private final NewsApi api;

        public NewsPagedDataSourceFactory(NewsApi api) {
            this.api = api;
        }

        @Override
        public DataSource create() {
            // Publishes each new source so observers follow the current one after invalidation.
            NewsPagedDataSource dataSource = new NewsPagedDataSource(api);
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }
    }
}
