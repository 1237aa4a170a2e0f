/*
 * Fetches stores, store details, ratings and the tenant's main store through the browse and tenant
 * components, and keeps a per-id memory cache of store details. getStore answers from the cache
 * while an entry is younger than AppConstants.LOCK_TIMEOUT_MILLIS. Otherwise it fetches, caches
 * the result on success, and wipes the whole cache when the server reports the store as not found.
 * loadSelectedStore chains the tenant lookup, the main store id and getStore.
 */
package app.cart;

import android.text.TextUtils;

import app.result.ReviewsResponse;
import app.result.StoreResponse;
import app.result.StoresResponse;

import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreEnvelope;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.SelectedStore;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import rx.Observable;
import rx.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreRepository {

    /**
     * Store details by id, each wrapped with the timestamp its age is measured from.
     */
    private Map<String, StoreEnvelope> storeCache;

    public StoreRepository() {

        this.storeCache = new HashMap<>();
    }

    private StoreDetails getCachedStore(String storeId) {

        StoreEnvelope storeEnvelope = storeCache.get(storeId);

        // An entry is valid while younger than AppConstants.LOCK_TIMEOUT_MILLIS on the device
        // clock. An expired entry is not removed, only skipped, and the next successful fetch
        // replaces it.
        boolean isCacheValid = storeEnvelope != null && System.currentTimeMillis() - storeEnvelope.timestamp < AppConstants.LOCK_TIMEOUT_MILLIS;

        return isCacheValid ? storeEnvelope.store : null;
    }

    private static List extractStores(StoresResponse storesResponse) {
        return storesResponse.data.results;
    }

    private static List extractPageItems(StoresResponse storesResponse) {
        return storesResponse.data.results;
    }

    private static StoreDetails extractStore(StoreResponse storeResponse) {
        return storeResponse.data;
    }

    private void cacheStore(StoreDetails store) {

        storeCache.put(store.id, new StoreEnvelope(store));
    }

    private void handleStoreError(Throwable e) {

        boolean isPosError = e instanceof PosErrorContainer;

        // Only a PosErrorContainer carrying STORE_NOT_FOUND clears the cache; every other error
        // leaves it as it is.
        boolean hasStoreId = isPosError &&
            ((PosErrorContainer) e).containsError(ErrorCode.STORE_NOT_FOUND);

        if (hasStoreId) {
            clearCache();
        }
    }

    private static List extractTags(StoreDetails store) {

        return store.promotionalCampaigns;
    }

    private static ReviewsResponse.ReviewsPage extractRatings(ReviewsResponse response) {

        return response.data;
    }

    public void clearCache() {

        storeCache = new HashMap<>();
    }

    public Observable<List<Store>> fetchStoresPage(AbstractStoreFilter filter, int page, int perPage) {

        Observable response = Application.getAppComponent().getBrowseComponent().fetchStoresPage(filter, page, perPage);

        Observable mappedStoresResponse = response.map(storesResponse ->
            extractStores((StoresResponse) storesResponse));

        // limit(1) passes on only the first page response and then completes, whatever the
        // underlying call emits afterwards.
        return mappedStoresResponse.limit(1);
    }

    public Observable<List<Store>> fetchStoresPageByQuery(AbstractStoreFilter filter,
        int page, int perPage, String nameOrStreet) {

        Observable response = Application.getAppComponent().getBrowseComponent()
            .fetchStoresPageByQuery(filter, page, perPage, nameOrStreet);

        Observable mappedStoresResponse = response.map(storesResponse ->
            extractPageItems((StoresResponse) storesResponse));

        return mappedStoresResponse.limit(1);
    }

    public Single<StoreDetails> getStore(String storeId) {

        return getStore(storeId, false);
    }

    public Single<StoreDetails> getStore(String storeId, boolean forceRefresh) {

        boolean isStoreIdEmpty = TextUtils.isEmpty(storeId);

        if (isStoreIdEmpty) {
            // A null or empty id fails with StoreNotFoundException before any cache or network
            // access.
            return Single.error(new StoreNotFoundException());
        }

        // forceRefresh skips the cache read but still caches the fetched result.
        if (!forceRefresh) {

            StoreDetails storeDto = getCachedStore(storeId);

            if (storeDto != null) {
                return Single.just(storeDto);
            }
        }

        Single response = Application.getAppComponent().getBrowseComponent().fetchStore(storeId);

        // Caching and error handling run as side effects each time the returned Single is
        // subscribed; the error still reaches the subscriber.
        return response.map(storeResponse -> extractStore((StoreResponse) storeResponse))
            .doOnSuccess(storeDto -> cacheStore((StoreDetails) storeDto))
            .doOnError(e -> handleStoreError((Throwable) e));
    }

    public Single getStoreTags(String storeId) {

        // Goes through getStore, so a valid cached store answers without a request.
        return getStore(storeId).map(storeDto ->
            extractTags(storeDto));
    }

    public Single<ReviewsResponse.ReviewsPage> fetchStoreRatings(String storeId, int page, int perPage) {

        // Ratings are fetched every time and never cached.
        Single response = Application.getAppComponent().getBrowseComponent().fetchStoreRatings(storeId, page, perPage);

        return response.map(reviewsResponse ->
            extractRatings((ReviewsResponse) reviewsResponse));

    }

    /**
     * The tenant the app runs for (its regions, legal agreements and main store), as the tenant
     * config holds it. Where no tenant serves the app's domain there is none (null), before a scanned
     * code or after one, and the callers' own store ids count.
     */
    @SuppressWarnings("unchecked")
    public Single<StoreDetails2> getCurrentStore() {

        // Any load error becomes a null tenant, so callers see null instead of an error.
        return Application.getAppComponent().getTenantConfig().loadTenant()
                .onErrorResumeNext(e -> Single.just(null));
    }

    /**
     * The id of the tenant's main store, the one its menu opens on.
     */
    public Single<String> loadDefaultStoreId() {

        return getCurrentStore().map(tenant -> tenant != null ? tenant.mainStoreId : null);
    }

    /**
     * The store orders go to unless the customer picks another: the tenant's main store.
     */
    public Single<SelectedStore> loadSelectedStore() {

        // With no tenant the id is null, getStore fails with StoreNotFoundException, and the
        // Single errors. Otherwise the main store's details, cached or fetched, are wrapped by
        // SelectedStore.of.
        return loadDefaultStoreId().flatMap(this::getStore).map(SelectedStore::of);
    }
}
