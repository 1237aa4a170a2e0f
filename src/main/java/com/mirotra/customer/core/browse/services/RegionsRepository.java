package com.mirotra.customer.core.browse.services;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import rx.Single;

/**
 * The tenant's regions: the tenant with its region list, and the choice of one region by its
 * code, kept with the tenant.
 */
public class RegionsRepository {

    @SuppressWarnings("unchecked")
    public Single<StoreDetails2> loadRegions() {
        return Application.getAppComponent().getTenantConfig().loadTenant();
    }

    /**
     * A code that names no region leaves the tenant's own fallback choice (its first region).
     */
    @SuppressWarnings("unchecked")
    public Single<StoreDetails2> selectRegion(String regionCode) {
        return loadRegions().flatMap(tenant -> (Single<StoreDetails2>) Application.getAppComponent().getTenantConfig()
                .setTenantUrl(findRegionId(tenant, regionCode)));
    }

    private static String findRegionId(StoreDetails2 tenant, String regionCode) {
        if (tenant != null && tenant.regions != null && regionCode != null) {
            for (Region region : tenant.regions) {
                if (regionCode.equals(region.code)) {
                    return region.regionId;
                }
            }
        }
        return regionCode;
    }
}
