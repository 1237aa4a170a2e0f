/*
 * Gson model of a store along with helpers that interpret its settings. Boolean flags that the
 * JSON may omit are boxed, and the isX getters map null to false. Open-hours checks combine
 * openHours and openHoursByServiceType and pass them, with the time zone from getTimeZone, to
 * FormatHelper.isOpenAt. Service-type and payment-type queries scan the lists for enabled entries.
 * Equality and hashing use only id.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;

import app.config.AppBuildConfig;
import geo.GeoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class Store {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("address")
    public StoreAddress address;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("timeZone")
    public Integer timeZone;

    @SerializedName("rating")
    public Float rating;

    @SerializedName("tenant")
    public StoreBase tenant;

    @SerializedName("url")
    public String url;

    @SerializedName("type")
    public StoreType type;

    @SerializedName("minAverageReceipt")
    public BigDecimal minAverageReceipt;

    @SerializedName("maxAverageReceipt")
    public BigDecimal maxAverageReceipt;

    @SerializedName("orderNotesDisabled")
    public Boolean orderNotesDisabled;

    @SerializedName("onlyAsapOrderTime")
    public Boolean onlyAsapOrderTime;

    @SerializedName("paymentProcessorType")
    public PaymentProcessorType paymentProcessorType;

    @SerializedName("openHoursByServiceType")
    public List<DateRangeFilter> openHoursByServiceType;

    @SerializedName("openHours")
    public List<DateRangeFilter> openHours;

    @SerializedName("serviceTypes")
    public List<OrderTypeChoice> serviceTypes;

    @SerializedName("supportedPaymentTypes")
    public List<PaymentTypeSetting> supportedPaymentTypes;

    @SerializedName("showPromoCampaigns")
    public Boolean showPromoCampaigns;

    @SerializedName("partySizeEnabled")
    public Boolean partySizeEnabled;

    @SerializedName("deliveryMoneyChangeEnabled")
    public Boolean deliveryMoneyChangeEnabled;

    @SerializedName("isFavorite")
    public Boolean favorite;

    @SerializedName("prohibitOrderCreation")
    public Boolean prohibitOrderCreation;

    @SerializedName("skipCategories")
    public Boolean skipCategories;

    @SerializedName("showFutureMenu")
    public Boolean showFutureMenu;

    @SerializedName("showNewItems")
    public Boolean showNewItems;

    @SerializedName("showPopularItems")
    public Boolean showPopularItems;

    @SerializedName("subCategoriesEnabled")
    public Boolean subCategoriesEnabled;

    @SerializedName("itemSelfScanEnabled")
    public Boolean itemSelfScanEnabled;

    @SerializedName("scanButtonEnabled")
    public Boolean scanButtonEnabled;

    @SerializedName("orderFlagEnabled")
    public boolean orderFlagEnabled;

    @SerializedName("allowPastTime")
    public boolean allowPastTime;

    /**
     * Starts as an empty CustomTime so a store built without this field has no null here.
     */
    @SerializedName("customTime")
    public CustomTime customTime = new CustomTime();

    /**
     * The group of stores this one delivers with; a store sent without one stands alone.
     */
    @SerializedName("group")
    public StoreGroup group = new StoreGroup();

    /**
     * Requires serviceTypes to be non-null. Includes an entry whenever the store is open for its
     * order type at the given date, whether or not the entry is enabled.
     */
    private List<OrderTypeChoice> getServiceTypesAvailableAt(Date date) {
        ArrayList<OrderTypeChoice> result = new ArrayList<>();
        for (OrderTypeChoice serviceType : serviceTypes) {
            if (isOpenFor(date, serviceType.orderType)) {
                result.add(serviceType);
            }
        }
        return result;
    }

    public boolean isOrderable() {
        // A missing flag takes the value of the app's build-config default.
        boolean b = prohibitOrderCreation != null ? prohibitOrderCreation : AppBuildConfig.BOOL_DEFAULT_FALSE;
        return !b && hasEnabledServiceTypes();
    }

    public List<DateRangeFilter> getAllOpenHours() {
        List<DateRangeFilter> result = new ArrayList<>();
        if (openHours != null && !openHours.isEmpty()) {
            result.addAll(openHours);
        }
        if (openHoursByServiceType != null && !openHoursByServiceType.isEmpty()) {
            result.addAll(openHoursByServiceType);
        }
        // Null, not an empty list, when neither source has entries.
        return result.size() > 0 ? result : null;
    }

    /**
     * Of the types open at orderTime, the first enabled one with a known order type is returned,
     * in list order. TAKE_OUT is returned when serviceTypes is null or no entry qualifies.
     */
    public OrderType getDefaultServiceType(Date orderTime) {
        OrderType result = OrderType.TAKE_OUT;
        List<OrderTypeChoice> serviceTypes = this.serviceTypes != null ? getServiceTypesAvailableAt(orderTime) : null;
        if (serviceTypes != null) {
            for (OrderTypeChoice serviceType : serviceTypes) {
                if (serviceType.enabled && serviceType.orderType != null) {
                    result = serviceType.orderType;
                    break;
                }
            }
        }
        return result;
    }

    public TimeZone getTimeZone() {
        // The integer offset is turned into a zone id string by FormatHelper.
        return TimeZone.getTimeZone(FormatHelper.formatTimeZoneOffset(timeZone));
    }

    public String getSharableId() {
        return FormatHelper.firstEightChars(id);
    }

    public boolean isOpenNow(Date now) {
        // Both open checks use the same merged hours; they differ in the Boolean flag and in
        // whether a service type is passed.
        return FormatHelper.isOpenAt(now, getTimeZone(), getAllOpenHours(), true, null);
    }

    public boolean isOpenFor(Date orderTime, OrderType serviceType) {
        return FormatHelper.isOpenAt(orderTime, getTimeZone(), getAllOpenHours(), false, serviceType);
    }

    public boolean supportsServiceType(OrderType serviceType) {
        if (serviceTypes != null) {
            for (OrderTypeChoice type : serviceTypes) {
                if (type.enabled && type.orderType == serviceType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isEnabled must be exactly TRUE; a null flag counts as disabled.
     */
    public boolean supportsPaymentType(PaymentType paymentType) {
        if (supportedPaymentTypes != null) {
            for (PaymentTypeSetting paymentTypeSetting : supportedPaymentTypes) {
                if (Boolean.TRUE.equals(paymentTypeSetting.isEnabled) && paymentTypeSetting.paymentType == paymentType) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasEnabledServiceTypes() {
        if (serviceTypes != null) {
            for (OrderTypeChoice serviceType : serviceTypes) {
                if (serviceType.enabled && serviceType.orderType != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasEnabledPaymentTypes() {
        if (supportedPaymentTypes != null) {
            for (PaymentTypeSetting paymentType : supportedPaymentTypes) {
                if (Boolean.TRUE.equals(paymentType.isEnabled) && paymentType.paymentType != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public Float distanceFrom(UserLocation location) {
        // address must be non-null. A null location or an address without usable coordinates gives
        // null, not zero.
        if (location != null && address.hasCoordinates()) {
            return GeoUtils.createLocation(location.getLatitude(), location.getLongitude())
                    .distanceTo(GeoUtils.createLocation(address.latitude, address.longitude));
        }
        return null;
    }

    public boolean isOrderNotesDisabled() {
        return orderNotesDisabled != null ? orderNotesDisabled : false;
    }

    public boolean isOnlyAsapOrderTime() {
        return onlyAsapOrderTime != null ? onlyAsapOrderTime : false;
    }

    public boolean isSkipCategories() {
        return skipCategories != null ? skipCategories : false;
    }

    public boolean isItemSelfScanEnabled() {
        return itemSelfScanEnabled != null ? itemSelfScanEnabled : false;
    }

    public boolean isScanButtonEnabled() {
        return scanButtonEnabled != null ? scanButtonEnabled : false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Store that = (Store) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Unlike supportsServiceType, the enabled flag is ignored here, and both serviceTypes and each
     * entry's orderType are read without null checks.
     */
    public OrderTypeChoice getServiceTypeByType(OrderType serviceType) {
        for (int i = 0; i < serviceTypes.size(); i++) {
            OrderTypeChoice type = serviceTypes.get(i);
            if (type.orderType.equals(serviceType)) {
                return type;
            }
        }
        return null;
    }

    public BasePaymentProcessor getPaymentProcessor() {
        return getPaymentProcessor2();
    }

    public boolean isOpen() {
        return isOpenNow(new Date());
    }

    public  BasePaymentProcessor getPaymentProcessor2(){
        // A missing processor type falls back to DISABLED_PROCESSOR, so a processor is still
        // returned.
        return ((paymentProcessorType != null) ? paymentProcessorType : PaymentProcessorType.DISABLED_PROCESSOR).getPaymentProcessor();
    }

    /**
     * The store's own note on order times, shown at checkout.
     */
    public static class CustomTime {
        @SerializedName("message")
        public String message;
    }
}
