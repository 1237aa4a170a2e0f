/*
 * Holds a client-side order copied from the network Order DTO and answers questions about what the
 * user may still do with it. The constructor and updateFrom copy every field from a DTO and turn
 * promo codes into a string list through ListUtils.toCodes. They also keep the status history
 * sorted by creation date, replacing a null history with an empty list. A separate, lazily built
 * copy sorted by date and payStatus is cached and dropped on each update. The remaining methods
 * derive payability, point redemption, schedule, warning, feedback and promo state from the copied
 * fields.
 */
package com.mirotra.customer.core.order.vo;

import app.floorplan.FloorPlanItem;
import app.floorplan.ListUtils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.model.PayableOrder;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItem2;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.order.network.dtos.OrderStatusInfoDto;
import com.mirotra.customer.core.order.network.dtos.ServiceChargeDto;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Order extends OrderResult implements PayableOrder {

    // Lazily built copy of orderStatusHistory, sorted by date and then by payStatus.
    private transient List<OrderStatusInfoDto> sortedStatusHistory;

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("store")
    public StoreDetails store;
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
    @SerializedName("deliveryAddress")
    public Address2 deliveryAddress;
    @SerializedName("deliveryTime")
    public Date deliveryTime;
    @SerializedName("tips")
    public BigDecimal tips;
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;
    @SerializedName("pointsEarned")
    public Integer pointsEarned;
    @SerializedName("pointsSpent")
    public Integer pointsSpent;
    /**
     * The JSON key is number while the field is orderNumber; the constructor likewise reads the
     * DTO's number field.
     */
    @SerializedName("number")
    public Long orderNumber;
    @SerializedName("changeFrom")
    public BigDecimal changeFrom;
    @SerializedName("partySize")
    public Integer partySize;
    @SerializedName("dateCreated")
    public Date dateCreated;
    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;
    @SerializedName("orderType")
    public OrderDto.OrderType orderType;
    @SerializedName("note")
    public String note;
    @SerializedName("paymentStatus")
    public OrderDto.PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;
    @SerializedName("orderItems")
    public List<OrderItem2> orderItems;
    @SerializedName("serviceItems")
    public List<ServiceChargeDto> serviceItems;
    @SerializedName("orderReview")
    public ReviewDto orderReview;
    @SerializedName("table")
    public FloorPlanItem table;
    /**
     * Kept sorted ascending by created by the constructor and updateFrom, and the status lookups
     * below rely on that order.
     */
    @SerializedName("orderStatusHistory")
    public List<OrderStatusInfoDto> orderStatusHistory;
    @SerializedName("selectedFreeOrderItems")
    public List<FreeOrderItem2> selectedFreeOrderItems;
    @SerializedName("promoCodes")
    public List<String> promoCodes;
    @SerializedName("canUsePromoCode")
    public Boolean canUsePromoCode;
    @SerializedName("expectedTime")
    public Date expectedTime;
    @SerializedName("expectedIntervalInMinutes")
    public Integer expectedIntervalInMinutes;
    @SerializedName("expectedWarningMessage")
    public String expectedWarningMessage;

    /**
     * Package-private, so instances come from code in this package such as
     * DefaultOrderMapper.createOrder. Apart from promoCodes, fields take the DTO's references
     * directly, so lists such as orderItems and orderStatusHistory are shared with the DTO.
     */
    Order(com.mirotra.customer.core.order.network.dtos.Order orderDto) {
        this.orderId = orderDto.orderId;
        this.store = orderDto.store;
        this.amount = orderDto.amount;
        this.serviceFee = orderDto.serviceFee;
        this.surcharge = orderDto.surcharge;
        this.subTotal = orderDto.subTotal;
        this.totalTaxes = orderDto.totalTaxes;
        this.totalDiscounts = orderDto.totalDiscounts;
        this.deliveryAddress = orderDto.deliveryAddress;
        this.deliveryTime = orderDto.deliveryTime;
        this.tips = orderDto.tips;
        this.maxPointsUsableForOrder = orderDto.maxPointsUsableForOrder;
        this.pointsEarned = orderDto.pointsEarned;
        this.pointsSpent = orderDto.pointsSpent;
        this.orderNumber = orderDto.number;
        this.changeFrom = orderDto.changeFrom;
        this.partySize = orderDto.partySize;
        this.dateCreated = orderDto.dateCreated;
        this.orderStatus = orderDto.orderStatus;
        this.orderType = orderDto.orderType;
        this.note = orderDto.note;
        this.paymentStatus = orderDto.paymentStatus;
        this.paymentType = orderDto.paymentType;
        this.orderItems = orderDto.orderItems;
        this.serviceItems = orderDto.serviceItems;
        this.orderReview = orderDto.orderReview;
        this.table = orderDto.table;
        this.orderStatusHistory = orderDto.orderStatusHistory;
        if (this.orderStatusHistory != null) {
            // Because the reference is shared, this reorders the DTO's own history list in place.
            // Every entry needs a non-null created date. The sort is stable, so entries with equal
            // dates keep their received order.
            Collections.sort(this.orderStatusHistory, (a, b) -> compareByDate(a, b));
        } else {
            // An empty list lets the lookups below iterate without a null check.
            this.orderStatusHistory = new ArrayList<>();
        }
        this.selectedFreeOrderItems = orderDto.selectedFreeOrderItems;
        this.promoCodes = ListUtils.toCodes(orderDto.promoCodes);
        this.canUsePromoCode = orderDto.canUsePromoCode;
        this.expectedTime = orderDto.expectedTime;
        this.expectedIntervalInMinutes = orderDto.expectedIntervalInMinutes;
        this.expectedWarningMessage = orderDto.expectedWarningMessage;
    }

    /**
     * Breaks ties by payStatus's natural order: of two entries created at the same instant, the
     * one with the smaller payStatus comes first.
     */
    private static int compareByDateThenId(OrderStatusInfoDto a, OrderStatusInfoDto b) {
        int dateCompare = a.created.compareTo(b.created);
        if (dateCompare != 0) {
            return dateCompare;
        } else {
            return a.payStatus.compareTo(b.payStatus);
        }
    }

    private static int compareByDate(OrderStatusInfoDto a, OrderStatusInfoDto b) {
        return a.created.compareTo(b.created);
    }

    /**
     * Gives the same order as compareByDate; the constructor uses that one and updateFrom uses
     * this one.
     */
    private static int compareByTime(OrderStatusInfoDto a, OrderStatusInfoDto b) {
        return a.created.compareTo(b.created);
    }

    /**
     * True only when both expectedTime and expectedIntervalInMinutes are set and the status is
     * none of CLOSED, CANCELED or VOID; a null orderStatus passes the status checks.
     */
    public boolean isScheduleActive() {
        return  this.expectedTime != null &&
                this.expectedIntervalInMinutes != null &&
                this.orderStatus != OrderDto.OrderStatus.CLOSED &&
                this.orderStatus != OrderDto.OrderStatus.CANCELED &&
                this.orderStatus != OrderDto.OrderStatus.VOID;

    }

    /**
     * A null status is logged and treated as not payable. Otherwise the status must allow payment,
     * the order must be UNPAID, and the store needs a non-empty paymentProcessorHash, the same
     * hash the payment service hands to the processor.
     */
    public boolean isPayable() {
        if (orderStatus == null) {
            Logger.logException(new NullPointerException("Order status is null for order!"));
            return false;
        } else {
            return orderStatus.isPaymentAvailable() &&
                    paymentStatus.equals(OrderDto.PaymentStatus.UNPAID) &&
                    !TextUtils.isEmpty(store.paymentProcessorHash);
        }
    }

    /**
     * Hidden for CLOSED, CANCELED and VOID orders like isScheduleActive, but this check needs only
     * a non-empty message, not an expected time.
     */
    public boolean hasExpectedWarning() {
        return !TextUtils.isEmpty(expectedWarningMessage) &&
                this.orderStatus != OrderDto.OrderStatus.CLOSED &&
                this.orderStatus != OrderDto.OrderStatus.CANCELED &&
                this.orderStatus != OrderDto.OrderStatus.VOID;
    }

    /**
     * Reassigns every field from a newer DTO in the same way as the constructor, sharing the DTO's
     * references again.
     */
    public void updateFrom(com.mirotra.customer.core.order.network.dtos.Order source) {
        this.orderId = source.orderId;
        this.store = source.store;
        this.amount = source.amount;
        this.serviceFee = source.serviceFee;
        this.surcharge = source.surcharge;
        this.subTotal = source.subTotal;
        this.totalTaxes = source.totalTaxes;
        this.totalDiscounts = source.totalDiscounts;
        this.deliveryAddress = source.deliveryAddress;
        this.deliveryTime = source.deliveryTime;
        this.tips = source.tips;
        this.maxPointsUsableForOrder = source.maxPointsUsableForOrder;
        this.pointsEarned = source.pointsEarned;
        this.pointsSpent = source.pointsSpent;
        this.orderNumber = source.number;
        this.changeFrom = source.changeFrom;
        this.partySize = source.partySize;
        this.dateCreated = source.dateCreated;
        this.orderStatus = source.orderStatus;
        this.orderType = source.orderType;
        this.note = source.note;
        this.paymentStatus = source.paymentStatus;
        this.paymentType = source.paymentType;
        this.orderItems = source.orderItems;
        this.serviceItems = source.serviceItems;
        this.orderReview = source.orderReview;
        this.table = source.table;
        this.orderStatusHistory = source.orderStatusHistory;
        // Clearing the cache makes the next getSortedStatusHistory call rebuild from the new
        // history instead of returning the previous entries.
        this.sortedStatusHistory = null;
        if (this.orderStatusHistory != null) {
            Collections.sort(this.orderStatusHistory, (a, b) -> compareByTime(a, b));
        } else {
            this.orderStatusHistory = new ArrayList<>();
        }
        this.selectedFreeOrderItems = source.selectedFreeOrderItems;
        this.promoCodes = ListUtils.toCodes(source.promoCodes);
        this.canUsePromoCode = source.canUsePromoCode;
        this.expectedTime = source.expectedTime;
        this.expectedIntervalInMinutes = source.expectedIntervalInMinutes;
        this.expectedWarningMessage = source.expectedWarningMessage;
    }

    @Override
    public void setPromoCode(String promoCode) {}

    @Override
    public boolean hasPromoDiscount() {
        return false;
    }

    @Override
    public boolean hasPromoCodes() {
        return promoCodes != null && !promoCodes.isEmpty();
    }

    @Override
    public List<String> getPromoCodes() {
        return promoCodes;
    }

    @Override
    public boolean canApplyPromo() {
        // hasPromoDiscount always returns false, so this is true only when at least one promo code
        // is present.
        return hasPromoCodes() || hasPromoDiscount();
    }

    @Override
    public void setPromoCodes(List<String> promoCodes) {
    }

    /**
     * For example, an UNPAID order with maxPointsUsableForOrder 0 or null cannot redeem, while one
     * with 50 can; any other payment status blocks redemption.
     */
    public boolean canRedeemPoints() {
        return (paymentStatus == OrderDto.PaymentStatus.UNPAID)
                && (maxPointsUsableForOrder != null && maxPointsUsableForOrder > 0);
    }

    /**
     * Scans the whole list rather than taking its last element. after() is strict, so among
     * entries with equal created dates the first one is kept; an empty history gives null.
     */
    public OrderStatusInfoDto getLatestStatusChange() {
        OrderStatusInfoDto result = null;
        if (orderStatusHistory != null) {
            for (OrderStatusInfoDto orderStatusInfoDto : orderStatusHistory) {
                if (result == null || orderStatusInfoDto.created.after(result.created)) {
                    result = orderStatusInfoDto;
                }
            }
        }
        return result;
    }

    /**
     * Returns the reason of the last entry in list order that has a non-empty one, which with the
     * history sorted by created is the most recent such reason; null if no entry has one.
     */
    public String getLatestStatusNote() {
        String result = null;
        if (orderStatusHistory != null) {
            for (OrderStatusInfoDto orderStatusInfoDto : orderStatusHistory) {
                if (!TextUtils.isEmpty(orderStatusInfoDto.reason)) {
                    result = orderStatusInfoDto.reason;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there is no history at all; otherwise a sorted copy built once per update.
     */
    public List<OrderStatusInfoDto> getSortedStatusHistory() {
        // The cache is cleared only by updateFrom, so direct changes to orderStatusHistory are not
        // seen here until the next update.
        if (sortedStatusHistory != null) return sortedStatusHistory;
        if (orderStatusHistory != null) {
            // Sorting a copy leaves orderStatusHistory in its date-only order, which the other
            // lookups depend on.
            sortedStatusHistory = new ArrayList<>(orderStatusHistory);
            Collections.sort(sortedStatusHistory, (a, b) -> compareByDateThenId(a, b));
        }
        return sortedStatusHistory;
    }

    /**
     * Returns the first matching entry in list order, which is the earliest by created date
     * because the list is kept sorted; null if the status never occurred.
     */
    public OrderStatusInfoDto findStatusChange(OrderDto.OrderStatus status) {
        if (orderStatusHistory != null) {
            for (OrderStatusInfoDto orderStatusInfoDto : orderStatusHistory) {
                if (orderStatusInfoDto.orderStatus.equals(status)) {
                    return orderStatusInfoDto;
                }
            }
        }
        return null;
    }

    public boolean hasOrderReview() {
        return orderReview != null;
    }

    /**
     * A null status is logged and blocks feedback; otherwise feedback needs a status that allows
     * it and no existing review.
     */
    public boolean canLeaveFeedback() {
        if (orderStatus == null) {
            Logger.logException(new NullPointerException("Order status is null for order!"));
            return false;
        } else {
            return orderStatus.isFeedbackAvailable() && orderReview == null;
        }
    }

    /**
     * True when a delivery time is already set or the store only allows ASAP ordering.
     */
    public boolean canScheduleDelivery() {
        return deliveryTime != null || store.isOnlyAsapOrderTime();
    }
}
