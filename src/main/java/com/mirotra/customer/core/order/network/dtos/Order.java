/*
 * Holds one order as Gson deserializes it from the key named in each annotation, with no logic of
 * its own. It joins the store, delivery address and table with the regular lines in orderItems and
 * the promotion-granted entries in selectedFreeOrderItems. It also carries the money totals,
 * loyalty points and status history.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Order {
    @SerializedName("store")
    public com.mirotra.customer.core.store.network.dtos.StoreDetails store;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("orderType")
    public OrderDto.OrderType orderType;

    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;

    @SerializedName("wantPayBy")
    public OrderDto.PaymentType wantPayBy;

    /**
     * Money values are BigDecimal, so decimal amounts keep their exact value and scale instead of
     * picking up binary floating-point rounding.
     */
    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("serviceFee")
    public BigDecimal serviceFee;

    @SerializedName("surcharge")
    public BigDecimal surcharge;

    @SerializedName("subTotal")
    public BigDecimal subTotal;

    @SerializedName("subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;

    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;

    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;

    @SerializedName("deliveryAddress")
    public com.mirotra.customer.core.profile.network.dtos.Address2 deliveryAddress;

    @SerializedName("deliveryTime")
    public Date deliveryTime;

    @SerializedName("tips")
    public BigDecimal tips;

    /**
     * Points, counters and flags use boxed types, so a key missing from the payload leaves null,
     * which differs from 0 or false and has to be checked before unboxing.
     */
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    @SerializedName("pointsEarned")
    public Integer pointsEarned;

    @SerializedName("pointsSpent")
    public Integer pointsSpent;

    @SerializedName("number")
    public Long number;

    @SerializedName("changeFrom")
    public BigDecimal changeFrom;

    @SerializedName("partySize")
    public Integer partySize;

    @SerializedName("dateCreated")
    public Date dateCreated;

    @SerializedName("modified")
    public Date modified;

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("paymentStatus")
    public OrderDto.PaymentStatus paymentStatus;

    @SerializedName("note")
    public String note;

    @SerializedName("orderReview")
    public ReviewDto orderReview;

    /**
     * Regular order lines; free promotional items are kept apart in selectedFreeOrderItems.
     */
    @SerializedName("orderItems")
    public List<OrderItem2> orderItems;


    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfoDto> orderStatusHistory;

    @SerializedName("promoCodes")
    public List<app.floorplan.ListUtils> promoCodes;

    @SerializedName("table")
    public app.floorplan.FloorPlanItem table;


    @SerializedName("serviceItems")
    public List<ServiceChargeDto> serviceItems;


    @SerializedName("canUsePromoCode")
    public Boolean canUsePromoCode;


    @SerializedName("expectedTime")
    public Date expectedTime;

    @SerializedName("expectedIntervalInMinutes")
    public Integer expectedIntervalInMinutes;

    @SerializedName("expectedWarningMessage")
    public String expectedWarningMessage;

    @SerializedName("vendingDeviceId")
    public String vendingDeviceId;

    /**
     * Entries are FreeOrderItem2 values, which compare by orderItemId and can be summed per
     * promotion with countFreeItems.
     */
    @SerializedName("selectedFreeOrderItems")
    public List<FreeOrderItem2> selectedFreeOrderItems;

}
