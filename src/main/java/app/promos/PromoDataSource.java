/*
 * Pages promos that match a store filter. loadInitial and loadRange both go through loadPromos,
 * which wraps the filter, position, size and total flag in a PromoRequest and runs it through
 * NetworkCalls. The first load checks the returned total and, if the list has shrunk below the
 * requested start, loads again from a position inside it. Loading, loaded and error states go to
 * the inherited initialLoadState for the first load and to networkState for ranges. On failure
 * retryAction holds a lambda that repeats the failed load, and the nested factory gives every new
 * source the same API and filter.
 */
package app.promos;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.promo.network.dto.FilteredPromo;
import com.mirotra.customer.core.promo.network.dto.PromoRequest;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;

import promoresponses.PromosResponse;

import java.util.ArrayList;
import java.util.List;

public class PromoDataSource extends PagedDataSource<FilteredPromo> {

    private final AbstractStoreFilter store;
    private final PromoApi api;

    public PromoDataSource(PromoApi api, AbstractStoreFilter store) {
        this.api = api;
        this.store = store;
    }

    private void loadPromos(int page, int pageSize, boolean withTotal, NetworkCalls.SuccessCallback<PromosResponse> onSuccess, NetworkCalls.ErrorCallback onError) {
        // The pager's item position is passed into the parameter named page unchanged. The same
        // store filter goes out with every request from this source.
        PromoRequest request = new PromoRequest(store, page, pageSize, withTotal);
        NetworkCalls.execute(api.getFilteredPromos(request, AuthHelper.getAuthToken()), onSuccess, onError);
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;
        initialLoadState.postValue(NetworkState.LOADING);
        // The server is asked for a total only when placeholders are enabled.
        loadPromos(offset, pageSize, params.placeholdersEnabled, response -> {
                    Integer total = response.data.totalCount;
                    // Accepted as is when no total came back, when the start is 0, or when the
                    // start is still inside the list.
                    if (total == null || offset == 0 || offset < total) {
                        onInitialLoaded(callback, offset, response);
                    } else if (total == 0) {
                        // An empty result with a non-zero start is reported at position 0.
                        onInitialLoaded(callback, 0, response);
                    } else {
                        // The list shrank below the requested start, so load from a position inside it.
                        int position = PositionalDataSource.computeInitialLoadPosition(params, total);
                        // The position comes from computeInitialLoadPosition and the size is
                        // min(total - position, requested size). For example, with a total of 25
                        // and a position of 0, up to 25 items are asked for, and the total is
                        // requested again for the callback.
                        loadPromos(position, PositionalDataSource.computeInitialLoadSize(params, position, total), true,
                                retried -> onInitialLoaded(callback, position, retried),
                                error -> onInitialError(params, callback, error));
                    }
                },
                error -> onInitialError(params, callback, error));
    }

    private void onInitialLoaded(PositionalDataSource.LoadInitialCallback callback, int offset, PromosResponse response) {
        retryAction = null;
        List<FilteredPromo> result;
        // A null items list is replaced with an empty one before it reaches the callback.
        if (response.data.items != null)
            result = response.data.items;
        else
            result = new ArrayList<>();

        // Only a known total is passed to the pager, through the three-argument onResult.
        if (response.data.totalCount == null)
            callback.onResult(result, offset);
        else
            callback.onResult(result, offset, response.data.totalCount);
        initialLoadState.postValue(NetworkState.LOADED);
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable e) {
        // Stored so a later retry restarts the whole initial load, including the shrink check.
        retryAction = () -> retryInitial(params, callback);
        NetworkState error = NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage());
        initialLoadState.postValue(error);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        // Range loads post LOADING to networkState, leaving initialLoadState as it was after the
        // first load.
        networkState.postValue(NetworkState.LOADING);
        loadPromos(params.startPosition, params.loadSize, false, response -> onRangeLoaded(callback, response),
                error -> onRangeError(params, callback, error));
    }

    private void onRangeLoaded(PositionalDataSource.LoadRangeCallback callback, PromosResponse response) {
        retryAction = null;
        List<FilteredPromo> result;
        if (response.data.items != null)
            result = response.data.items;
        else
            result = new ArrayList<>();
        // The range is handed over as returned, with no check against the requested loadSize.
        callback.onResult(result);
        networkState.postValue(NetworkState.LOADED);
    }

    private void onRangeError(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback, Throwable e) {
        // The retry repeats this range with its original params and callback.
        retryAction = () -> retryRange(params, callback);
        NetworkState error = NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage());
        networkState.postValue(error);
    }

    private void retryRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        loadRange(params, callback);
    }

    public static class PromoDataSourceFactory extends PagedDataSource.PagedDataSourceFactory<PromoDataSource, FilteredPromo> {

        private final AbstractStoreFilter store;

        private final PromoApi api;

        /**
         * The filter is held so each source created after an invalidation queries the same store
         * filter.
         */
        public PromoDataSourceFactory(PromoApi api, AbstractStoreFilter store) {
            this.api = api;
            this.store = store;
        }

        @Override
        public DataSource create() {
            // Posting the new source lets observers of sourceLiveData follow whichever source is
            // current.
            PromoDataSource PromoDataSource = new PromoDataSource(api, store);
            sourceLiveData.postValue(PromoDataSource);
            return PromoDataSource;
        }

    }
}
