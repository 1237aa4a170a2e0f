/*
 * Builds view objects for orders by combining the network order with the store, the customer's
 * profile and a vending device id, resolving what the DTO only references by id. createOrderVo
 * fills in the payment instrument, delivery address and table from those sources. createOrder just
 * wraps the DTO in an Order.
 */
package com.mirotra.customer.core.order.vo;

import android.text.TextUtils;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

public class DefaultOrderMapper implements OrderVoFactory {
    @Override
    public OrderVo createOrderVo(OrderDto orderFromNetwork, Profile profile, StoreDetails store, String vendingDeviceId) {
        OrderVo result = new OrderVo(orderFromNetwork);
        result.store = store;
        result.vendingDeviceId = vendingDeviceId;
        // The processor's stored instrument is used only when the order carries no instrument and
        // the store accepts MOBILE payments. With none stored, paymentType becomes UNKNOWN while
        // paymentInstrument stays null.
        if (result.paymentInstrument == null && store.supportsPaymentType(OrderDto.PaymentType.MOBILE)) {
            PaymentInstrument paymentInstrument = store.getPaymentProcessor().getStoredInstrument(store.paymentProcessorHash);
            result.paymentInstrument = paymentInstrument;
            result.paymentType = paymentInstrument != null ? paymentInstrument.paymentType : OrderDto.PaymentType.UNKNOWN;
        }
        if (!TextUtils.isEmpty(orderFromNetwork.deliveryAddress)) {
            // The loop does not stop on a match, so if two addresses share the id the later one is
            // kept; with no match, deliveryAddress stays as the OrderVo constructor left it.
            for (Address2 address : profile.getAddressesWithLocation()) {
                if (address.customerAddressId.equals(orderFromNetwork.deliveryAddress)) {
                    result.deliveryAddress = address;
                }
            }
        }
        if (!TextUtils.isEmpty(orderFromNetwork.tableId)) {
            // Resolves the table id against the store's floor plan.
            result.table = store.findFloorPlanItemById(orderFromNetwork.tableId);
        }
        return result;
    }

    @Override
    public Order createOrder(com.mirotra.customer.core.order.network.dtos.Order order) {
        return new Order(order);
    }
}
