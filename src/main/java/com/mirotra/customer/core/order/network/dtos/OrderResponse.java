/*
 * Gson target for an order as the server returns it: money amounts as BigDecimal, status and type
 * enums from OrderDto, lines, store, gifts, service charges, timing hints and promo state.
 * Equality and hashing depend only on orderId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import app.floorplan.ListUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OrderResponse implements Identifiable {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("serviceFee")
    public BigDecimal serviceFee;

    @SerializedName("surcharge")
    public BigDecimal surcharge;

    @SerializedName("subTotal")
    public BigDecimal subTotal;

    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;

    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    @SerializedName("changeFrom")
    public BigDecimal changeFrom;

    @SerializedName("subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;

    /**
     * A primitive field, so it is 0 when the server omits it.
     */
    @SerializedName("maxFreeOrderItems")
    public int maxFreeOrderItems;

    @SerializedName("dateCreated")
    public Date dateCreated;

    @SerializedName("deliveryTime")
    public Date deliveryTime;

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("orderType")
    public OrderDto.OrderType orderType;

    /**
     * A boxed Long, so it stays null when absent instead of defaulting to 0.
     */
    @SerializedName("number")
    public Long number;

    @SerializedName("note")
    public String note;

    @SerializedName("partySize")
    public Integer partySize;

    @SerializedName("pointsSpent")
    public Integer pointsSpent;

    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    @SerializedName("deliveryAddressId")
    public String deliveryAddressId;

    @SerializedName("tableId")
    public String tableId;

    @SerializedName("vendingDeviceId")
    public String vendingDeviceId;

    @SerializedName("wantPayBy")
    public OrderDto.PaymentType wantPayBy;

    @SerializedName("orderItems")
    public List<OrderItem> orderItems;

    @SerializedName("store")
    public StoreDetails store;

    @SerializedName("selectedFreeOrderItems")
    public List<FreeOrderItem2> selectedFreeOrderItems;

    @SerializedName("serviceItems")
    public List<ServiceChargeDto> serviceItems;

    @SerializedName("freeDeliveryNotificationAmount")
    public BigDecimal freeDeliveryNotificationAmount;

    /**
     * A boxed Boolean; a missing value gives null, which is not the same as false.
     */
    @SerializedName("orderCannotBeProcessed")
    public Boolean orderCannotBeProcessed;

    @SerializedName("expectedWarningMessage")
    public String expectedWarningMessage;

    @SerializedName("expectedIntervalInMinutes")
    public Integer expectedIntervalInMinutes;

    /**
     * These expected-time fields come from the server and are only read by clients.
     */
    @SerializedName("expectedTime")
    public Date expectedTime;

    /**
     * A String here, while OrderRequest sends orderDateTo as a Date.
     */
    @SerializedName("orderDateTo")
    public String orderDateTo;

    @SerializedName("promoCodes")
    public List<ListUtils> promoCodes;

    @SerializedName("canUsePromoCode")
    public Boolean canUsePromoCode;

    /**
     * Any Identifiable with the same id counts as equal; two responses with null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identifiable)) return false;
        Identifiable that = (Identifiable) o;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        // Matches equals; a null orderId hashes to 0.
        return orderId != null ? orderId.hashCode() : 0;
    }

    @Override
    public String getId() {
        return orderId;
    }
}
