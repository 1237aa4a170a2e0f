/*
 * Declares how order views are built: a working OrderVo from a DTO with its profile, store and
 * optional vending device, or an Order from a network order.
 */
package com.mirotra.customer.core.order.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

public interface OrderVoFactory {

    OrderVo createOrderVo(@NonNull OrderDto orderDto,
                          @NonNull Profile profile,
                          @NonNull StoreDetails store,
                          @Nullable String vendingDeviceId);

    /**
     * The unqualified Order return type resolves to this package's Order, while the parameter is
     * the network DTO with the same simple name.
     */
    Order createOrder(com.mirotra.customer.core.order.network.dtos.Order order);
}
