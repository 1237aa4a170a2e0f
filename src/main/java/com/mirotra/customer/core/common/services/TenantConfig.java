package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import rx.Single;

/**
 * Tenant settings for the app; the Single methods return values that arrive later, and the plain
 * getters answer from the cached tenant.
 */
public interface TenantConfig {

    String getDomain();

    boolean isTenantEnabled();

    boolean isCisCountry();

    String getMapApiKey();

    Single getTenantName();

    boolean isMockMode();

    String getSupportEmail();

    MapType getMapType();

    Single observeTenantBlocked();

    boolean usesYandexMap();

    boolean isDeliveryEnabled();

    String getTenantUrl();

    CountryCode getCountry();

    String getTenantTitle();

    /**
     * The id of the tenant loaded for the domain, or empty before one has loaded.
     */
    String getTenantId();

    String getGoogleApiKey();

    Single getTenantSettings();

    /**
     * Selects the region with this id on the loaded tenant and persists the result.
     */
    Single setTenantUrl(String regionId);

    Single<StoreDetails2> loadTenant();

    /**
     * Whether a region is chosen in the tenant, and its id.
     */
    default boolean hasRegion() {
        return !getTenantUrl().isEmpty();
    }

    default String getRegionId() {
        return getTenantUrl();
    }
}
