/*
 * Loads personal promos for a paged list in a single request. loadInitial fetches them, runs
 * updateMissing on each one and hands the whole list to the pager at position 0, while loadRange
 * always answers empty. Loading and error states go to the inherited initialLoadState, and on
 * failure retryAction keeps a lambda that repeats the initial load. The nested factory creates a
 * new source on each call and posts it to sourceLiveData.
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
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import promoresponses.BonusesResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalPromoDataSource extends PagedDataSource<PersonalPromo> {

    private final PromoApi api;

    public PersonalPromoDataSource(PromoApi api) {
        this.api = api;
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;
        initialLoadState.postValue(NetworkState.LOADING);
        // The requested offset and size are passed on, but the request that is sent is built from
        // the auth token alone.
        fetchPersonalPromos(offset, pageSize, params.placeholdersEnabled, response -> onInitialLoaded(callback, offset, response),
                error -> onInitialError(params, callback, error));
    }

    // All personal promos arrive with the initial load, so further ranges are empty
    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        callback.onResult(new ArrayList<>());
    }

    private void onInitialLoaded(PositionalDataSource.LoadInitialCallback callback, int offset, BonusesResponse response) {
        retryAction = null;
        List<PersonalPromo> result = response.data.promos != null ? response.data.promos : new ArrayList<>();

        // Each promo goes through updateMissing before the pager receives the list.
        markPromosShown(result);

        // The position is always 0 and no total is given, so the list starts at the top whatever
        // start the pager asked for.
        callback.onResult(result, 0);
        initialLoadState.postValue(NetworkState.LOADED);
    }

    private void markPromosShown(List<PersonalPromo> result) {
        for (PersonalPromo promo: result) {
            promo.updateMissing();
        }
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable e) {
        // The retry repeats loadInitial with the same params and callback, and a success sets
        // retryAction back to null.
        retryAction = () -> retryInitial(params, callback);
        NetworkState error = NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage());
        initialLoadState.postValue(error);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    private void fetchPersonalPromos(int offset, int pageSize, boolean withTotal, NetworkCalls.SuccessCallback<BonusesResponse> onSuccess, NetworkCalls.ErrorCallback onError) {
        NetworkCalls.execute(api.getPersonalPromos(AuthHelper.getAuthToken()), onSuccess, onError);
    }

    public static class PersonalPromoDataSourceFactory extends PagedDataSource.PagedDataSourceFactory<PersonalPromoDataSource, PersonalPromo> {

        private final PromoApi api;

        public PersonalPromoDataSourceFactory(PromoApi api) {
            this.api = api;
        }

        @Override
        public DataSource create() {
            // A fresh source per call, published so observers can reach its states and retry.
            PersonalPromoDataSource dataSource = new PersonalPromoDataSource(api);
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }


    }
}
