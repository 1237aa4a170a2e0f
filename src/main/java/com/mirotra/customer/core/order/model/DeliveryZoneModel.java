/*
 * Thin model over the stores API whose one method wraps the tenant delivery-zone call in
 * NetworkCalls.asyncCall and returns the resulting Single.
 */
package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;

import rx.Single;

/**
 * Delivery zones of a tenant, for choosing a delivery address.
 */
public class DeliveryZoneModel {

    /**
     * Emits the ApiResponse whose data is the PagedResult of DeliveryZoneDto valid at the
     * request's time (Stores/GetTenantDeliveryZones).
     */
    public Single loadDeliveryZones(OrderTimeRequest request) {
        // The call is built inside a lambda and handed to NetworkCalls.asyncCall, which decides
        // when it runs.
        return NetworkCalls.asyncCall(() -> DeviceUtils.getStoresApi().getTenantDeliveryZones(request));
    }
}
