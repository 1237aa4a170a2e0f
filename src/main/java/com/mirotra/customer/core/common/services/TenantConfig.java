package com.mirotra.customer.core.common.services;

import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.common.models.CountryCode;

import ei.i_2;

/**
 * Tenant settings for the app; the i_2 methods return values that arrive later, and the plain
 * getters answer from the cached tenant.
 */
public interface TenantConfig {

    String getDomain();

    boolean isTenantEnabled();

    boolean isCisCountry();

    String getMapApiKey();

    i_2 getTenantName();

    boolean isMockMode();

    String getSupportEmail();

    MapType getMapType();

    i_2 observeTenantBlocked();

    boolean usesYandexMap();

    boolean isDeliveryEnabled();

    String getTenantUrl();

    CountryCode getCountry();

    String getTenantTitle();

    String getGoogleApiKey();

    i_2 getTenantSettings();

    /**
     * Selects the region with this id on the loaded tenant and persists the result.
     */
    i_2 setTenantUrl(String regionId);

    i_2 loadTenant();
}
