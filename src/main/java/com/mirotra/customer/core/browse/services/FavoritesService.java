package com.mirotra.customer.core.browse.services;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.store.network.dtos.StoreIdsRequest;

import api.ApiResponse;
import app.result.StoresResponse;
import rx.Observable;
import rx.Single;

/**
 * Adds a store to the signed-in user's favourites or takes it out.
 */
public class FavoritesService {

    public Observable<ApiResponse> addFavorite(String storeId) {
        Single<StoresResponse> request = NetworkCalls.asyncCall(() -> DeviceUtils.getStoresApi()
                .addToFavorite(new StoreIdsRequest(storeId), AuthHelper.getAuthHeader()));
        return request.map(response -> (ApiResponse) response).toObservable();
    }

    public Observable<ApiResponse> removeFavorite(String storeId) {
        Single<StoresResponse> request = NetworkCalls.asyncCall(() -> DeviceUtils.getStoresApi()
                .removeFromFavorite(new StoreIdsRequest(storeId), AuthHelper.getAuthHeader()));
        return request.map(response -> (ApiResponse) response).toObservable();
    }
}
