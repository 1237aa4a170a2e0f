package app.cart;

import android.text.TextUtils;

import browse.ReviewsResponse;
import browse.StoreResponse;
import browse.StoresResponse;

import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreEnvelope;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import ei.e_2;
import ei.i_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreRepository {

    private Map<String, StoreEnvelope> storeCache;

    public StoreRepository() {

        this.storeCache = new HashMap<>();
    }

    /**
     * An entry older than LOCK_TIMEOUT_MILLIS counts as missing; it stays in the map until
     * overwritten or cleared.
     */
    private StoreDetails getCachedStore(String storeId) {

        StoreEnvelope storeEnvelope = storeCache.get(storeId);

        boolean isCacheValid = storeEnvelope != null && System.currentTimeMillis() - storeEnvelope.timestamp < AppConstants.LOCK_TIMEOUT_MILLIS;

        return isCacheValid ? storeEnvelope.store : null;
    }

    private static List extractStores(StoresResponse storesResponse) {
        return storesResponse.page.items;
    }

    private static List extractPageItems(StoresResponse storesResponse) {
        return storesResponse.page.items;
    }

    private static StoreDetails extractStore(StoreResponse storeResponse) {
        return storeResponse.store;
    }

    private void cacheStore(StoreDetails store) {

        storeCache.put(store.id, new StoreEnvelope(store));
    }

    /**
     * Only a store-not-found server error clears the cache, dropping every store since another
     * store may be stale too.
     */
    private void handleStoreError(Throwable e) {

        boolean isPosError = e instanceof PosErrorContainer;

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

        return response.page;
    }

    /**
     * Replaces the map instead of clearing it.
     */
    public void clearCache() {

        storeCache = new HashMap<>();
    }

    /**
     * Requests the page once and retries once on error.
     */
    public e_2 fetchStoresPage(AbstractStoreFilter filter, int page, int perPage) {

        e_2 response = Application.getAppComponent().getBrowseComponent().fetchStoresPage(filter, page, perPage);

        e_2 mappedStoresResponse = response.D(storesResponse ->
            extractStores((StoresResponse) storesResponse));

        return mappedStoresResponse.C(1);
    }

    public e_2 fetchStoresPageByQuery(AbstractStoreFilter filter,
        int page, int perPage, String nameOrStreet) {

        e_2 response = Application.getAppComponent().getBrowseComponent()
            .fetchStoresPageByQuery(filter, page, perPage, nameOrStreet);

        e_2 mappedStoresResponse = response.D(storesResponse ->
            extractPageItems((StoresResponse) storesResponse));

        return mappedStoresResponse.C(1);
    }

    public i_2 getStore(String storeId) {

        return getStore(storeId, false);
    }

    /**
     * An empty id fails with StoreNotFoundException without a network call; forceRefresh skips the
     * cache but still stores the fetched result.
     */
    public i_2 getStore(String storeId, boolean forceRefresh) {

        boolean isStoreIdEmpty = TextUtils.isEmpty(storeId);

        if (isStoreIdEmpty) {
            return i_2.k(new StoreNotFoundException());
        }

        if (!forceRefresh) {

            StoreDetails storeDto = getCachedStore(storeId);

            if (storeDto != null) {
                return i_2.n(storeDto);
            }
        }

        i_2 response = Application.getAppComponent().getBrowseComponent().fetchStore(storeId);

        // Each successful fetch refreshes the cache entry and timestamp; errors still propagate
        // after handling.
        return response.o(storeResponse -> extractStore((StoreResponse) storeResponse))
            .i(storeDto -> cacheStore((StoreDetails) storeDto))
            .g(e -> handleStoreError((Throwable) e));
    }

    public i_2 getStoreTags(String storeId) {

        return getStore(storeId).o(storeDto ->
            extractTags((StoreDetails) storeDto));
    }

    public i_2 fetchStoreRatings(String storeId, int page, int perPage) {

        i_2 response = Application.getAppComponent().getBrowseComponent().fetchStoreRatings(storeId, page, perPage);

        return response.o(reviewsResponse ->
            extractRatings((ReviewsResponse) reviewsResponse));

    }
}
