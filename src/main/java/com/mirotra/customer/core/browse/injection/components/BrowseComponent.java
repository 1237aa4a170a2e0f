package com.mirotra.customer.core.browse.injection.components;

import android.content.Context;
import android.location.LocationManager;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenterFactory;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.network.StoresApi;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.NearbyStoresRequest;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.StoreFilterRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import api.ApiResponse;
import app.result.MenuResponse;
import app.result.MenuUpdatedResponse;
import app.result.ReviewsResponse;
import app.result.StoreResponse;
import app.result.StoresResponse;
import rx.Observable;
import rx.Single;

/**
 * The store side of the browse screens: pages of stores for a filter, one store (fresh or from a
 * short-lived cache), its menu and reviews, the tenant's delivery zones, and the presenter's
 * location manager.
 */
public class BrowseComponent {

    private final Map<String, CachedStore> storeCache = new HashMap<>();

    public void inject(StoreListPresenter presenter) {
        LocationManager locationManager = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
        StoreListPresenterFactory.injectLocationManager(presenter, locationManager);
    }

    private static StoresApi api() {
        return DeviceUtils.getStoresApi();
    }

    /**
     * The stores of one page of the filter, skip stores from the start.
     */
    public Observable<StoresResponse> fetchStoresPage(AbstractStoreFilter filter, int skip, int take) {
        return NetworkCalls.asyncCall(() -> api().getFilteredStores(new NearbyStoresRequest(filter, skip, take), AuthHelper.getAuthHeader()))
                .toObservable();
    }

    /**
     * Same as fetchStoresPage; the request is logged under the caller's tag.
     */
    public Observable<StoresResponse> fetchStoresPageByQuery(AbstractStoreFilter filter, int skip, int take, String tag) {
        Logger.debugWithTag(tag, "stores " + skip + ".." + (skip + take) + ", " + filter.getConditionCount() + " conditions");
        return fetchStoresPage(filter, skip, take);
    }

    public Single<StoreResponse> fetchStore(String storeId) {
        return NetworkCalls.asyncCall(() -> api().getStore(storeId, AuthHelper.getAuthHeader()));
    }

    /**
     * A store looked up by the id a QR code carries.
     */
    public Single<StoreResponse> findStore(String storeId) {
        return fetchStore(storeId);
    }

    /**
     * The store as loaded in the last LOCK_TIMEOUT_MILLIS, else loaded now and kept.
     */
    public Single<StoreResponse> getCachedStore(String storeId) {
        CachedStore cached = storeCache.get(storeId);
        if (cached != null && System.currentTimeMillis() - cached.loadedAt < AppConstants.LOCK_TIMEOUT_MILLIS) {
            return Single.just(cached.response);
        }
        return fetchStore(storeId).doOnSuccess(response -> storeCache.put(storeId, new CachedStore(response)));
    }

    public Single<ReviewsResponse> fetchStoreRatings(String storeId, int skip, int take) {
        return NetworkCalls.asyncCall(() -> api().getReviews(storeId, new StoreFilterRequest(skip, take)));
    }

    /**
     * The menu as it stands at the future menu date, or now when the date is null.
     */
    public Single<MenuResponse> fetchMenu(String storeId, Date futureMenuDate) {
        String targetDateTime = futureMenuDate != null ? FormatHelper.formatIsoDate(futureMenuDate) : null;
        return NetworkCalls.asyncCall(() -> api().getMenu2(storeId, targetDateTime, AuthHelper.getAuthHeader()));
    }

    public Single<MenuUpdatedResponse> getMenuUpdated(String storeId) {
        return NetworkCalls.asyncCall(() -> api().getMenuUpdated(storeId));
    }

    /**
     * The zone maps draw what arrives and keep what they show on a failure, so a failure is logged
     * and answered with an empty response.
     */
    public Single<ApiResponse<PagedResult<DeliveryZoneDto>>> getDeliveryZones(OrderTimeRequest request) {
        Single<ApiResponse<PagedResult<DeliveryZoneDto>>> zones = NetworkCalls.asyncCall(() -> api().getTenantDeliveryZones(request));
        return zones.onErrorReturn(e -> {
            Logger.logException(e);
            return new ApiResponse<>();
        });
    }

    private static class CachedStore {
        final StoreResponse response;
        final long loadedAt = System.currentTimeMillis();

        CachedStore(StoreResponse response) {
            this.response = response;
        }
    }
}
