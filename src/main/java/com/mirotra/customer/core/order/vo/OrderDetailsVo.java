/*
 * Builds a view of a placed order from the network Order DTO, using Gson names that match the
 * order JSON. The constructor copies every field by reference, so lists and nested objects are
 * shared with the DTO rather than duplicated. The only transformation is to the status history,
 * which is sorted oldest-first by creation time, or replaced with an empty list when absent.
 */
package com.mirotra.customer.core.order.vo;

import app.floorplan.FloorPlanItem;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.Order;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderStatus;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentStatus;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.order.network.dtos.OrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderStatusInfoDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderDetailsVo extends OrderResult {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("amount")
    public BigDecimal amount;
    @SerializedName("subTotal")
    public BigDecimal subTotal;
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;
    public final Date deliveryTime;
    @SerializedName("tips")
    public BigDecimal tips;
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;
    @SerializedName("pointsEarned")
    public Integer pointsEarned;
    @SerializedName("pointsSpent")
    public Integer pointsSpent;
    @SerializedName("number")
    public Long number;
    @SerializedName("dateCreated")
    public Date dateCreated;
    @SerializedName("orderType")
    public OrderType orderType;
    @SerializedName("orderStatus")
    public OrderStatus orderStatus;
    @SerializedName("paymentStatus")
    public PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public PaymentType paymentType;
    @SerializedName("note")
    public String note;
    @SerializedName("orderItems")
    public List<OrderItem2> orderItems;
    @SerializedName("orderReview")
    public ReviewDto orderReview;
    @SerializedName("deliveryAddress")
    public Address2 deliveryAddress;
    @SerializedName("table")
    public FloorPlanItem table;

    @SerializedName("store")
    public StoreDetails store;

    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfoDto> orderStatusHistory;

    /**
     * Copies each field straight across with no validation, so any null in the DTO stays null
     * here, except orderStatusHistory.
     */
    public OrderDetailsVo(Order orderDtoVm) {
        orderId = orderDtoVm.orderId;
        store = orderDtoVm.store;

        amount = orderDtoVm.amount;
        subTotal = orderDtoVm.subTotal;
        totalTaxes = orderDtoVm.totalTaxes;
        totalDiscounts = orderDtoVm.totalDiscounts;
        this.deliveryAddress = orderDtoVm.deliveryAddress;
        this.deliveryTime = orderDtoVm.deliveryTime;
        tips = orderDtoVm.tips;
        maxPointsUsableForOrder = orderDtoVm.maxPointsUsableForOrder;
        pointsEarned = orderDtoVm.pointsEarned;
        pointsSpent = orderDtoVm.pointsSpent;
        number = orderDtoVm.number;
        dateCreated = orderDtoVm.dateCreated;
        orderType = orderDtoVm.orderType;
        orderStatus = orderDtoVm.orderStatus;
        note = orderDtoVm.note;
        paymentStatus = orderDtoVm.paymentStatus;
        paymentType = orderDtoVm.paymentType;
        orderItems = orderDtoVm.orderItems;
        orderReview = orderDtoVm.orderReview;
        this.table = orderDtoVm.table;

        // This is the DTO's own list, so the sort below reorders it for the DTO as well.
        orderStatusHistory = orderDtoVm.orderStatusHistory;

        if (orderStatusHistory != null) {

            // Sorts ascending by created, so the entry created earlier comes first and the list
            // reads as a timeline from the first status to the latest.
            Collections.sort(orderStatusHistory, (o1, o2) -> compareByDate(o1, o2));
        } else {
            // Callers can iterate the history without a null check, because a missing history
            // becomes an empty, mutable list.
            orderStatusHistory = new ArrayList<>();
        }

    }

    /**
     * Compares creation timestamps only. Every entry's created must be non-null because compareTo
     * is called on it. Collections.sort is stable, so entries with equal timestamps keep their
     * original relative order.
     */
    private static int compareByDate(OrderStatusInfoDto o1, OrderStatusInfoDto o2) {
        return o1.created.compareTo(o2.created);
    }
}
