/*
 * Request body for creating or updating an order. It is built from a local OrderDto by copying the
 * order fields and converting the line items and chosen gifts into request types.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import app.floorplan.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderRequest {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("orderType")
    public OrderDto.OrderType orderType;

    @SerializedName("note")
    public String note;

    @SerializedName("deliveryTime")
    public Date deliveryTime;

    @SerializedName("deliveryAddressId")
    public String deliveryAddressId;

    @SerializedName("tableId")
    public String tableId;

    @SerializedName("partySize")
    public Integer partySize;

    @SerializedName("changeFrom")
    public BigDecimal changeFrom;

    @SerializedName("vendingDeviceId")
    public String vendingDeviceId;

    /**
     * Filled in only when the order has a payment instrument; otherwise null.
     */
    @SerializedName("wantPayBy")
    public OrderDto.PaymentType wantPayBy;

    @SerializedName("orderItems")
    public List<OrderItemRequest> orderItems;

    @SerializedName("selectedFreeOrderItems")
    public List<FreeOrderItem> selectedFreeOrderItems;

    /**
     * Set from OrderDto.futureMenuDate.
     */
    @SerializedName("orderDateTo")
    public Date orderDateTo;

    @SerializedName("promoCodes")
    public List<String> promoCodes;

    /**
     * deliveryAddress maps to deliveryAddressId, and futureMenuDate maps to orderDateTo.
     */
    public OrderRequest(OrderDto order) {
        this.orderId = order.orderId;
        this.storeId = order.getStoreId();
        this.orderType = order.orderType;
        this.note = order.note;
        this.deliveryTime = order.deliveryTime;
        this.deliveryAddressId = order.deliveryAddress;
        this.tableId = order.tableId;
        this.partySize = order.partySize;
        this.changeFrom = order.changeFrom;
        this.vendingDeviceId = order.vendingDeviceId;
        this.orderDateTo = order.futureMenuDate;
        PaymentInstrument paymentInfo = order.paymentInstrument;
        if (paymentInfo != null) {
            this.wantPayBy = paymentInfo.paymentType;
        }
        // orderItems is always a list, empty when the DTO has no items, so the request never
        // carries a null item list.
        this.orderItems = new ArrayList<>();
        List<OrderItemDto> orderDtoItems = order.orderItems;
        if (orderDtoItems != null) {
            for (OrderItemDto item : orderDtoItems) {
                this.orderItems.add(new OrderItemRequest(item));
            }
        }
        // Unlike orderItems, this stays null instead of empty when there are no selected gifts.
        if (order.selectedGifts != null) {
            this.selectedFreeOrderItems = new ArrayList<>();
            for (FreeOrderItem2 item : order.selectedGifts) {
                this.selectedFreeOrderItems.add(new FreeOrderItem(item));
            }
        }
        // ListUtils.toCodes turns the order's promo codes into the plain string list the server
        // expects.
        this.promoCodes = ListUtils.toCodes(order.promoCodes);
    }

}
