/*
 * Holds the client-side state of an order being built or tracked, filled from an OrderDto and
 * queried by screens to decide what the user may do next. The constructor copies the DTO fields
 * but leaves store, deliveryAddress and table unset. The factory or updateFrom must supply store
 * before most predicates run, since they dereference it without a null check. Status predicates
 * combine orderStatus, paymentStatus, paymentInstrument and store settings. getNextStep chains
 * them in a fixed order and returns the first OrderAction that applies; OrderAction then turns
 * that step into a button label and an enabled flag.
 */
package com.mirotra.customer.core.order.vo;

import app.floorplan.FloorPlanItem;
import app.floorplan.ListUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.model.OrderFlags;
import com.mirotra.customer.core.order.model.PayableOrder;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderStatus;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentStatus;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.ServiceChargeDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OrderVo extends OrderResult implements PayableOrder, OrderFlags {

    private static final String LOG_TAG = "OrderVo";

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
    @SerializedName("subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;
    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;
    @SerializedName("totalDiscounts")
    public BigDecimal totalDiscounts;
    @SerializedName("deliveryTime")
    public Date deliveryTime;
    @SerializedName("dateCreated")
    public Date dateCreated;
    @SerializedName("orderType")
    public OrderType orderType;
    @SerializedName("orderStatus")
    public OrderStatus orderStatus;
    @SerializedName("number")
    public Long number;
    @SerializedName("maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;
    @SerializedName("paymentStatus")
    public PaymentStatus paymentStatus;
    @SerializedName("paymentType")
    public PaymentType paymentType;
    @SerializedName("pointsSpent")
    public Integer pointsSpent;
    @SerializedName("note")
    public String note;
    @SerializedName("orderItems")
    public List<OrderItemDto> orderItems;
    @SerializedName("serviceItems")
    public List<ServiceChargeDto> serviceItems;
    @SerializedName("partySize")
    public Integer partySize;
    @SerializedName("changeFrom")
    public BigDecimal changeFrom;
    @SerializedName("paymentInstrument")
    public PaymentInstrument paymentInstrument;
    /**
     * Mapped to the JSON key legalAgreementIsChecked. getNextStep treats null as no objection;
     * only an explicit false blocks the order.
     */
    @SerializedName("legalAgreementIsChecked")
    public Boolean legalAgreementChecked;
    @SerializedName("selectedGifts")
    public List<FreeOrderItem2> selectedGifts;
    @SerializedName("maxGiftsQty")
    public Integer maxGiftsQty;
    @SerializedName("selectedGiftsCount")
    public Integer selectedGiftsCount;
    /**
     * Plain code strings produced through ListUtils.toCodes. They are changed afterwards only by
     * setPromoCode and setPromoCodes.
     */
    @SerializedName("promoCodes")
    public List<String> promoCodes;
    @SerializedName("canUsePromoCode")
    public Boolean canUsePromoCode;
    @SerializedName("store")
    public StoreDetails store;
    /**
     * Read through isStoreChanged, which treats null as false.
     */
    @SerializedName("storeChanged")
    public Boolean storeChanged;

    @SerializedName("expectedTime")
    public Date expectedTime;
    @SerializedName("expectedIntervalInMinutes")
    public Integer expectedIntervalInMinutes;
    @SerializedName("expectedWarningMessage")
    public String expectedWarningMessage;
    /**
     * getNextStep unboxes this value, so it must be non-null by the time that method runs.
     */
    @SerializedName("orderCannotBeProcessed")
    public Boolean orderCannotBeProcessed;
    @SerializedName("vendingDeviceId")
    public String vendingDeviceId;
    @SerializedName("freeDeliveryNotificationAmount")
    public BigDecimal freeDeliveryNotificationAmount;

    @SerializedName("deliveryAddress")
    public Address2 deliveryAddress;
    @SerializedName("table")
    public FloorPlanItem table;

    /**
     * Package-private, so instances come from OrderVoFactoryImpl or other code in this package.
     * store, deliveryAddress, table and legalAgreementChecked are not set here; vendingDeviceId is
     * set here but the factory overwrites it.
     */
    OrderVo(OrderDto orderDto) {
        orderId = orderDto.orderId;

        deliveryTime = orderDto.deliveryTime;
        amount = orderDto.amount;
        serviceFee = orderDto.serviceFee;
        surcharge = orderDto.surcharge;
        subTotal = orderDto.subTotal;
        subTotalWithoutDelivery = orderDto.subTotalWithoutDelivery;
        totalTaxes = orderDto.totalTaxes;
        totalDiscounts = orderDto.totalDiscounts;
        dateCreated = orderDto.dateCreated;
        orderType = orderDto.orderType;
        orderStatus = orderDto.orderStatus;
        number = orderDto.number;
        maxPointsUsableForOrder = orderDto.maxPointsUsableForOrder;
        paymentStatus = orderDto.paymentStatus;
        paymentType = orderDto.paymentType;
        pointsSpent = orderDto.pointsSpent;
        note = orderDto.note;
        orderItems = orderDto.orderItems;
        serviceItems = orderDto.serviceItems;
        partySize = orderDto.partySize;
        changeFrom = orderDto.changeFrom;
        paymentInstrument = orderDto.paymentInstrument;
        selectedGifts = orderDto.selectedGifts;
        maxGiftsQty = orderDto.maxGiftsQty;
        selectedGiftsCount = orderDto.selectedGiftsCount;
        promoCodes = ListUtils.toCodes(orderDto.promoCodes);
        canUsePromoCode = orderDto.canUsePromoCode;
        storeChanged = orderDto.storeChanged;
        expectedTime = orderDto.expectedTime;
        expectedIntervalInMinutes = orderDto.expectedIntervalInMinutes;
        expectedWarningMessage = orderDto.expectedWarningMessage;
        orderCannotBeProcessed = orderDto.orderCannotBeProcessed;
        vendingDeviceId = orderDto.vendingDeviceId;
        freeDeliveryNotificationAmount = orderDto.freeDeliveryNotificationAmount;
    }

    /**
     * Finds the store delivery zone that contains the delivery address location. Returns null when
     * there is no address, the address yields no coordinates, or no zone contains it. store must
     * be set whenever a location exists.
     */
    @Nullable
    private DeliveryZone getDeliveryPoint() {
        final LatLng deliveryLocation = deliveryAddress != null ? deliveryAddress.toLatLng() : null;
        return deliveryLocation != null ? DeliveryZone.findZoneContaining(deliveryLocation, store.getDeliveryZones()) : null;
    }

    /**
     * Determines if current order is editable.
     *
     * @return order status is DRAFT and is possible to continue editing or modifying this order.
     */
    public boolean isEditable() {
        // Besides requiring a draft at an orderable store, editing is refused when the store shows
        // a future menu or only accepts ASAP times.
        return isDraftOrderable()
                && !store.showFutureMenu
                && !store.isOnlyAsapOrderTime();
    }

    /**
     * Determines if DRAFT order is currently valid for placing.
     */
    public boolean isDraftOrderable() {
        return orderStatus == OrderStatus.DRAFT
                && store.isOrderable();
    }

    /**
     * Determines if order time is set.
     */
    public boolean isTimeSet() {
        // True when a time was chosen, or when the store accepts non-ASAP times at all. The only
        // false case is a store limited to ASAP with no deliveryTime set.
        return deliveryTime != null
                || !store.isOnlyAsapOrderTime();
    }

    /**
     * Both the expected time and its interval must be known, and the order must not be in a
     * terminal state (CLOSED, CANCELED or VOID).
     */
    public boolean hasExpectedTime() {
        return expectedTime != null
                && expectedIntervalInMinutes != null
                && orderStatus != OrderStatus.CLOSED
                && orderStatus != OrderStatus.CANCELED
                && orderStatus != OrderStatus.VOID;
    }

    /**
     * Uses the same terminal-status rule as hasExpectedTime; a null or empty message counts as no
     * warning.
     */
    public boolean hasExpectedWarning() {
        return !TextUtils.isEmpty(expectedWarningMessage)
                && orderStatus != OrderStatus.CLOSED
                && orderStatus != OrderStatus.CANCELED
                && orderStatus != OrderStatus.VOID;
    }

    /**
     * Also true when no table is picked yet but the store has floor plan tables. It therefore
     * reports that the order involves a table, not that one has been chosen.
     */
    public boolean isDineInWithTable() {
        return orderType == OrderType.DINE_IN
                && (table != null || store.hasFloorPlanTables());
    }

    /**
     * Reads the application-wide loyalty config, so the result is the same for every order.
     */
    public boolean isLoyaltyEnabled() {
        return Application.getAppComponent().getLoyaltyConfig().isThirdPartyPointsEnabled();
    }

    /**
     * Looks for the localized card prefix inside note. An empty note gives false; if the prefix
     * resource is empty, any non-empty note counts as carrying a card.
     */
    public boolean hasThirdPartyPointsCard() {
        if (TextUtils.isEmpty(note)) {
            return false;
        }
        String startString = Application.getInstance().getString(R.string.thirdPartyPoints_label_prefix);
        return TextUtils.isEmpty(startString) || note.contains(startString);
    }

    /**
     * A null value from the server counts as unchanged, which makes getNextStep ask for a store
     * whenever the payment step is available.
     */
    public boolean isStoreChanged() {
        return storeChanged == null ? false : storeChanged;
    }

    /**
     * Refreshes this instance in place from a newer DTO. Unlike the constructor, it also takes
     * store from the DTO. deliveryAddress and legalAgreementChecked are kept, while
     * paymentInstrument is overwritten even when the DTO has none.
     */
    public void updateFrom(OrderDto orderDto) {
        final StoreDetails storeCopy = orderDto.store;

        // Update values from DTO
        this.orderId = orderDto.orderId;

        // Replaces any store that the factory set with the DTO's store reference.
        this.store = storeCopy;
        this.deliveryTime = orderDto.deliveryTime;
        this.amount = orderDto.amount;
        this.serviceFee = orderDto.serviceFee;
        this.surcharge = orderDto.surcharge;
        this.subTotal = orderDto.subTotal;
        this.subTotalWithoutDelivery = orderDto.subTotalWithoutDelivery;
        this.totalTaxes = orderDto.totalTaxes;
        this.totalDiscounts = orderDto.totalDiscounts;
        this.dateCreated = orderDto.dateCreated;
        this.orderType = orderDto.orderType;
        this.orderStatus = orderDto.orderStatus;
        this.number = orderDto.number;
        this.maxPointsUsableForOrder = orderDto.maxPointsUsableForOrder;
        this.paymentStatus = orderDto.paymentStatus;
        this.paymentType = orderDto.paymentType;
        this.pointsSpent = orderDto.pointsSpent;
        this.note = orderDto.note;
        this.orderItems = orderDto.orderItems;
        this.serviceItems = orderDto.serviceItems;
        this.partySize = orderDto.partySize;
        this.changeFrom = orderDto.changeFrom;
        this.paymentInstrument = orderDto.paymentInstrument;
        this.selectedGifts = orderDto.selectedGifts;
        this.maxGiftsQty = orderDto.maxGiftsQty;
        this.selectedGiftsCount = orderDto.selectedGiftsCount;
        this.promoCodes = ListUtils.toCodes(orderDto.promoCodes);
        this.canUsePromoCode = orderDto.canUsePromoCode;
        this.storeChanged = orderDto.storeChanged;
        this.expectedTime = orderDto.expectedTime;
        this.expectedIntervalInMinutes = orderDto.expectedIntervalInMinutes;
        this.expectedWarningMessage = orderDto.expectedWarningMessage;
        this.orderCannotBeProcessed = orderDto.orderCannotBeProcessed;
        this.vendingDeviceId = orderDto.vendingDeviceId;
        this.freeDeliveryNotificationAmount = orderDto.freeDeliveryNotificationAmount;

        // The table is resolved against the new store only when the DTO names one; otherwise the
        // previously chosen table is kept.
        if (!TextUtils.isEmpty(orderDto.tableId) && storeCopy != null) {
            table = storeCopy.findFloorPlanItemById(orderDto.tableId);
        }
    }

    /**
     * A null count means gifts were never chosen. setSelectedGifts always sets a count, even 0 for
     * null input, so after it runs this returns false.
     */
    public boolean needsGiftSelection() {
        return isGiftSelectionAllowed() && this.selectedGiftsCount == null;
    }

    @Override
    public boolean isModifiable() {
        // True only for the settled payment states PAID or REFUND; isCancellable and isRefundable
        // both require this to be false.
        return this.paymentStatus == PaymentStatus.PAID
                || this.paymentStatus == PaymentStatus.REFUND;
    }

    /**
     * Returns {@code true} if order could be cancelled, or {@code false} otherwise.
     *
     * @return {@code true} if order could be cancelled, or {@code false} otherwise
     */
    @Override
    public boolean isCancellable() {
        // An order with no instrument and a zero amount stops here, for example a draft whose
        // amount is 0.
        if (!isPaid()) {
            return false;
        }

        if (store == null || !store.hasEnabledPaymentTypes()) {
            return false;
        }

        // Excludes both terminal statuses and settled payments.
        return orderStatus != OrderStatus.CLOSED
                && orderStatus != OrderStatus.CANCELED
                && orderStatus != OrderStatus.VOID
                && !isModifiable();
    }

    @Override
    public void setPromoCode(String promoCode) {
        // An empty code clears every code instead of adding one. For example, ["A","B"] plus "C"
        // gives ["A","B","C"], adding "C" again leaves it unchanged, and "" empties the list.
        if (TextUtils.isEmpty(promoCode)) {
            promoCodes = new ArrayList<>();
            return;
        }
        if (promoCodes == null) {
            promoCodes = new ArrayList<>();
        }
        if (!promoCodes.contains(promoCode)) {
            promoCodes.add(promoCode);
        }
    }

    @Override
    public void setPromoCodes(List<String> promoCodeList) {
        // Stores the caller's list as is, including null, which hasPromoCodes treats as having no
        // codes.
        this.promoCodes = promoCodeList;
    }

    @Override
    public List<String> getPromoCodes() {
        return promoCodes;
    }

    @Override
    public boolean hasPromoCodes() {
        return promoCodes != null && !promoCodes.isEmpty();
    }

    @Override
    public boolean hasPromoDiscount() {
        // Unboxes canUsePromoCode, so that field must have been set from the DTO before this is
        // called.
        return canUsePromoCode;
    }

    @Override
    public boolean canApplyPromo() {
        return hasPromoCodes() || hasPromoDiscount();
    }

    @Override
    public boolean isDelivery() {
        // True when the order would be cancellable but has no payment instrument yet; getNextStep
        // uses this to ask for a payment method.
        return paymentInstrument == null && isCancellable();
    }

    @Override
    public boolean isPayable() {
        // isRefundable dereferences store and amount without null checks. Any RuntimeException it
        // throws, such as a NullPointerException, yields false here, so getNextStep falls back to
        // CONFIRM.
        try {
            return isRefundable();
        } catch (RuntimeException ignore) {
            return false;
        }
    }

    @Override
    public boolean isReviewable() {
        // Requires a cancellable order that is paid offline or has no instrument; an online
        // instrument makes this false.
        return isCancellable()
                && (paymentInstrument == null || !paymentInstrument.isOnline());
    }

    @Override
    public boolean isRefundable() {
        // Every guard must pass before the instrument is consulted. For example, an unsettled,
        // non-terminal order of 12.00 with an online instrument, at a store with online payment,
        // returns true; the same order with amount 0 returns false.
        if (store.isOnlinePaymentEnabled()
                && orderStatus != OrderStatus.CLOSED
                && orderStatus != OrderStatus.CANCELED
                && orderStatus != OrderStatus.VOID
                && !isModifiable()
                && amount.compareTo(BigDecimal.ZERO) != 0
                && paymentInstrument != null
        ) {
            return paymentInstrument.isOnline();
        }

        return false;
    }

    public void setSelectedGifts(List<FreeOrderItem2> gifts) {
        // Null clears the selection and records a count of 0, which also stops needsGiftSelection
        // from asking again.
        if (gifts == null) {
            this.selectedGifts = null;
            this.selectedGiftsCount = 0;
            return;
        }
        // With no previous selection, the caller's list is adopted by reference.
        if (this.selectedGifts == null || this.selectedGifts.size() == 0) {
            this.selectedGifts = gifts;
        } else {
            // Rebuilds the selection from the new list, so old gifts missing from it are dropped.
            // A matching old gift without modifiers is reused with the new quantity, weight and
            // modifiers, so its object identity survives.
            List<FreeOrderItem2> newGifts = new ArrayList<>();
            for (FreeOrderItem2 newGift : gifts) {
                // Note! Multiple FreeOrderItem2's allowed only for same item without modifiers
                FreeOrderItem2 oldGift = FreeOrderItem2.findSameItem(this.selectedGifts, newGift);
                if (oldGift != null && oldGift.commonModifiers.isEmpty() && oldGift.relatedModifiers.isEmpty()) {
                    oldGift.quantity = newGift.quantity;
                    oldGift.weight = newGift.weight;
                    oldGift.commonModifiers = newGift.commonModifiers;
                    oldGift.relatedModifiers = newGift.relatedModifiers;
                    newGifts.add(oldGift);
                } else {
                    newGifts.add(newGift);
                }
            }
            this.selectedGifts = newGifts;
        }
        // The count is the total quantity, not the number of entries: gifts with quantities 2 and
        // 1 give 3.
        int count = 0;
        for (FreeOrderItem2 gift : this.selectedGifts) {
            count += gift.quantity;
        }
        this.selectedGiftsCount = count;
    }

    public boolean isDraft() {
        return orderStatus == OrderStatus.DRAFT;
    }

    /**
     * Requires a draft and a positive maxGiftsQty; a null or 0 limit disables gift selection.
     */
    public boolean isGiftSelectionAllowed() {
        return isDraft()
                && maxGiftsQty != null
                && maxGiftsQty > 0;
    }

    public boolean canSpendPoints() {
        // Whenever third-party points are enabled, spending is never offered, whatever
        // maxPointsUsableForOrder holds. Otherwise a positive maxPointsUsableForOrder is required.
        if (Application.getAppComponent().getLoyaltyConfig().isThirdPartyPointsEnabled()) {
            return false;
        }
        return maxPointsUsableForOrder != null && maxPointsUsableForOrder > 0;
    }

    public boolean isPaymentStepAvailable() {
        // For delivery orders this also requires that the tenant does not auto-select the store.
        // Any other order type only needs a draft with store selection enabled.
        return isDraft()
                && store.tenant.isStoreSelectionEnabled()
                && (orderType != OrderType.DELIVERY || !store.tenant.isStoreAutoSelectedForDelivery());
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the store id under the label restaurantId and tolerates a null store.
        return "OrderVo{"
                + "orderId='" + orderId + '\''
                + ", restaurantId='" + (store != null ? store.id : "null") + '\''
                + ", orderStatus=" + orderStatus
                + '}';
    }

    /**
     * Identity rests on orderId alone. Two instances with the same id are equal even if other
     * fields differ, and two with null ids are equal too; hashCode matches this by hashing only
     * orderId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderVo orderVo = (OrderVo) o;
        return Objects.equals(orderId, orderVo.orderId);
    }

    @Override
    public int hashCode() {
        return orderId != null ? orderId.hashCode() : 0;
    }

    /**
     * Each constant fixes an isEnabled flag and supplies its own label from string resources
     * through getButtonLabel.
     */
    public enum OrderAction {
        STORE_OUT_OF_SERVICE(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.store_have_no_supported_service_type);
            }
        },
        STORE_CLOSED(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.we_are_closed);
            }
        },
        STORE_BUSY(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.we_are_overloaded_at_that_time);
            }
        },
        SMALL_DELIVERY_ZONE_AMOUNT(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                // Shows getDeliveryFee, which is the containing zone's minimum sum, formatted
                // without a currency symbol; it is 0 when no zone contains the address.
                return context.getString(R.string.min_delivery_msg,
                        FormatHelper.formatPriceNoSymbol(order.getDeliveryFee()));
            }
        },
        CONFIRM(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.place_order);
            }
        },
        GIFT(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.select_gifts);
            }
        },
        PAY(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.order_n_pay);
            }
        },
        ADDRESS_NOT_IN_ZONE(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.delivery_zone_error);
            }
        },
        SELECT_PAYMENT_INSTRUMENT(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.please_select_payment_method);
            }
        },
        SELECT_TIME(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.orderDetails_hint_selectReservationDate);
            }
        },
        SELECT_TABLE(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.select_table_error);
            }
        },
        SELECT_PARTY_SIZE(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.select_party_size_error);
            }
        },
        SELECT_STORE(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.select_store);
            }
        },
        SELECT_DELIVERY_ADDRESS(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.select_delivery_address_error);
            }
        },
        ENTER_THIRD_PARTY_POINTS(true) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.orderDetails_hint_enterLoyaltyCard);
            }
        },
        EMPTY_ORDER(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.disable_order);
            }
        },
        LEGAL_PRIVACY_POLICY(false) {
            @Override
            public String getButtonLabel(Context context, OrderVo order) {
                return context.getString(R.string.legal_privacy_policy_title);
            }
        };

        public final boolean isEnabled;

        OrderAction(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        /**
         * Needs a Context to read resources; of all the constants, only SMALL_DELIVERY_ZONE_AMOUNT
         * reads the order.
         */
        public abstract String getButtonLabel(Context context, OrderVo order);
    }

    /**
     * Returns order next step.
     */
    public OrderAction getNextStep() {
        // Checks run in this order and the first match wins, so a delivery order with no address
        // gets SELECT_DELIVERY_ADDRESS even if the store is closed. orderType, store and
        // orderCannotBeProcessed must be non-null because they are dereferenced or unboxed. Store
        // selection comes first: while the payment step is available and no store change is
        // recorded, the user is sent to pick a store.
        if (isPaymentStepAvailable() && !isStoreChanged()) {
            return OrderAction.SELECT_STORE;
        }

        if (orderType.equals(OrderType.DELIVERY) && deliveryAddress == null) {
            return OrderAction.SELECT_DELIVERY_ADDRESS;
        }

        if (!store.isOrderable() || !store.hasEnabledPaymentTypes()) {
            return OrderAction.STORE_OUT_OF_SERVICE;
        }

        if (orderCannotBeProcessed) {
            return OrderAction.STORE_BUSY;
        }

        // Reached only when an address exists, since a null address returned above; the address
        // must lie inside some store delivery zone.
        if (orderType.equals(OrderType.DELIVERY) && deliveryAddress != null && getDeliveryPoint() == null) {
            return OrderAction.ADDRESS_NOT_IN_ZONE;
        }

        // Checks opening hours for the chosen time and order type; a null deliveryTime is passed
        // through as is.
        if (!store.isOpenFor(deliveryTime, orderType)) {
            return OrderAction.STORE_CLOSED;
        }

        // For example, a subtotal of 8.00 against a zone minimum of 10.00 stops here, while 10.00
        // passes.
        if (orderType == OrderType.DELIVERY && !isMinimumDeliveryMet()) {
            return OrderAction.SMALL_DELIVERY_ZONE_AMOUNT;
        }

        if (orderType.equals(OrderType.DINE_IN) && table == null && store.hasFloorPlanTables()) {
            return OrderAction.SELECT_TABLE;
        }

        // Party size must be positive when the store asks for it; null, 0 and negative values all
        // stop here.
        if (store.partySizeEnabled && (partySize == null || partySize <= 0)) {
            return OrderAction.SELECT_PARTY_SIZE;
        }

        if (isLoyaltyEnabled() && !hasThirdPartyPointsCard()) {
            return OrderAction.ENTER_THIRD_PARTY_POINTS;
        }

        if (isDelivery()) {
            return OrderAction.SELECT_PAYMENT_INSTRUMENT;
        }

        if (needsGiftSelection()) {
            return OrderAction.GIFT;
        }

        orderType.equals(OrderType.DINE_IN);

        // Null means the agreement flag was never set and does not block; only an explicit false
        // does.
        if (legalAgreementChecked != null && !legalAgreementChecked) {
            return OrderAction.LEGAL_PRIVACY_POLICY;
        }

        // Only a null item list counts as empty; an empty list passes on to the final step.
        if (orderItems == null) {
            return OrderAction.EMPTY_ORDER;
        }

        // Returns PAY when isRefundable finds an online payment path, otherwise CONFIRM.
        return isPayable() ? OrderAction.PAY : OrderAction.CONFIRM;
    }

    @Override
    public PaymentInstrument getPaymentInfo() {
        return this.paymentInstrument;
    }

    @Override
    public void setPaymentInfo(PaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    @Override
    public boolean isPaid() {
        // Any instrument marks the order as paid, even with amount 0. Without one, amount must be
        // non-null and non-zero.
        if (paymentInstrument != null) {
            return true;
        }
        return amount.compareTo(BigDecimal.ZERO) != 0;
    }

    public BigDecimal getDeliveryFee() {
        // Only delivery orders get a value, which is the minimum sum of the zone containing the
        // address, or 0 without a zone. Every other type gives 0, so isMinimumDeliveryMet passes
        // for them with any non-negative subtotal.
        switch (orderType) {
            case DELIVERY: {
                DeliveryZone deliveryPoint = getDeliveryPoint();
                return deliveryPoint != null ? deliveryPoint.getMinimumSumForDelivery() : BigDecimal.ZERO;
            }
            default:
                return BigDecimal.ZERO;
        }
    }

    public BigDecimal getSubTotalWithoutDelivery() {
        // Falls back from subTotalWithoutDelivery to subTotal, then to zero with an error log, so
        // callers never receive null.
        if (subTotalWithoutDelivery != null) {
            return subTotalWithoutDelivery;
        }
        if (subTotal != null) {
            return subTotal;
        }
        Logger.errorWithTag(LOG_TAG, "getSubTotalWithoutDelivery has nothing to return except zero");
        return BigDecimal.ZERO;
    }

    public BigDecimal calculateItemsTotal() {
        // Sums localTotalPrice times quantity; for example, 3.50 × 2 plus 1.00 × 1 gives 8.00. A
        // null list gives 0, and each item's localTotalPrice must be non-null.
        BigDecimal itemsSum = BigDecimal.ZERO;
        if (orderItems != null) {
            for (OrderItemDto orderItem : orderItems) {
                final BigDecimal totalItemPrice =
                        orderItem.localTotalPrice.multiply(BigDecimal.valueOf(orderItem.quantity));
                itemsSum = itemsSum.add(totalItemPrice);
            }
        }
        return itemsSum;
    }

    public boolean isMinimumDeliveryMet() {
        // Equal amounts count as met: a subtotal of 10.00 against a minimum of 10.00 returns true.
        return getSubTotalWithoutDelivery().compareTo(getDeliveryFee()) >= 0;
    }
}
