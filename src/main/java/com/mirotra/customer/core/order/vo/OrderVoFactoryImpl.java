/*
 * Constructs OrderVo from the DTO, then fills in what the constructor leaves out or must override:
 * the store, the device id, a stored mobile payment instrument, the delivery address and the
 * table.
 */
package com.mirotra.customer.core.order.vo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

public class OrderVoFactoryImpl implements OrderVoFactory {

    @Override
    public OrderVo createOrderVo(@NonNull OrderDto orderDto,
                                 @NonNull Profile profile,
                                 @NonNull StoreDetails store,
                                 @Nullable String vendingDeviceId) {
        OrderVo orderVo = new OrderVo(orderDto);
        orderVo.store = store;
        // Overrides the device id that the constructor copied from the DTO, even when the argument
        // is null.
        orderVo.vendingDeviceId = vendingDeviceId;

        // Applies only when the DTO has no instrument and the store accepts MOBILE. paymentType
        // becomes the stored instrument's type, or UNKNOWN when none is stored.
        if (orderVo.paymentInstrument == null && store.supportsPaymentType(PaymentType.MOBILE)) {
            orderVo.paymentInstrument = store.getPaymentProcessor2().getStoredInstrument(store.paymentProcessorHash);
            orderVo.paymentType = orderVo.paymentInstrument != null ? orderVo.paymentInstrument.paymentType : PaymentType.UNKNOWN;
        }

        // The DTO carries the delivery address as an id, which is matched against the profile
        // addresses that have a location. The loop does not stop at the first hit, so the last
        // matching address wins.
        if (!TextUtils.isEmpty(orderDto.deliveryAddress)) {
            for (Address2 address : profile.getAddressesWithLocation()) {
                if (address.customerAddressId.equals(orderDto.deliveryAddress)) {
                    orderVo.deliveryAddress = address;
                }
            }
        }

        // Resolves the table id against the floor plan of the store passed in, not one taken from
        // the DTO.
        if (!TextUtils.isEmpty(orderDto.tableId)) {
            orderVo.table = store.findFloorPlanItemById(orderDto.tableId);
        }

        return orderVo;
    }

    @Override
    public Order createOrder(com.mirotra.customer.core.order.network.dtos.Order order) {
        return new Order(order);
    }
}
