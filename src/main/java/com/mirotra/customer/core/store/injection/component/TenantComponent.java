/*
 * Caches the last tenant loaded through the tenant config. getTenantModel returns the load with a
 * side effect that stores the result, and getDefaultStoreId reads that cache.
 */
package com.mirotra.customer.core.store.injection.component;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import rx.Single;

/**
 * The tenant as the menu screen needs it: the tenant itself and the store its menu opens on.
 */
public class TenantComponent {

    private StoreDetails2 tenant;

    @SuppressWarnings("unchecked")
    public Single<StoreDetails2> getTenantModel() {
        Single<StoreDetails2> load = Application.getAppComponent().getTenantConfig().loadTenant();
        // The cache is written only when the returned Single is subscribed and succeeds, so
        // calling getTenantModel without subscribing leaves it unchanged.
        return load.doOnSuccess(loaded -> tenant = loaded);
    }

    /**
     * The tenant's main store as of the last getTenantModel; empty before one has loaded.
     */
    public String getDefaultStoreId() {
        return tenant != null && tenant.mainStoreId != null ? tenant.mainStoreId : "";
    }
}
