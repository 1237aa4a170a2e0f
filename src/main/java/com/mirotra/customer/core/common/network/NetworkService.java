package com.mirotra.customer.core.common.network;

import ei.i_2;

/**
 * Exposes the same two endpoints as CustomerAppSettingsApi.
 */
public interface NetworkService {

    i_2 getCustomerAppSettings();

    i_2 getConfig();
}
