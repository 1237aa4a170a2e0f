/*
 * OrderDto is the Gson-mapped order record that the client sends and stores: totals, status,
 * payment choice, items, gifts, promo codes and timing of a single order. A new order starts from
 * a random UUID or is copied from an OrderVo, and later server state is merged into it in place by
 * applySync (from an OrderResponse) or applyVo (from an Order). Both merges refuse data carrying a
 * different order id. Both also rebuild the payment instrument only when the payment type or the
 * store changes. Identity is the orderId alone. The nested enums map the backend's numeric codes
 * to Android string, colour and drawable resources.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.OrderTypeChoice;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.floorplan.ListUtils;

/**
 * Equality, hashCode and getId all rest on orderId, so two instances with the same id count as the
 * same order even when their totals or items differ.
 */
public class OrderDto implements Identifiable {

    private static final String LOG_TAG = "OrderDto";

    /**
     * Only read by getUnavailableItemsCount and hasUnavailableItems; neither constructor nor merge
     * method writes it.
     */
    @SerializedName("unavailableOrderItems")
    public List<OrderMenuItem> unavailableOrderItems;

    /**
     * Filled only by applyVo; applySync leaves it as it was.
     */
    @SerializedName("pointsEarned")
    public Integer pointsEarned;

    @SerializedName("orderId")
    public String orderId;

    /**
     * The apply methods compare this against the incoming store with Objects.equals before
     * overwriting it; a difference forces the payment instrument to be rebuilt.
     */
    @SerializedName("store")
    public StoreDetails store = null;

    /**
     * When non-empty this wins over store.id in getStoreId.
     */
    @SerializedName("newStoreId")
    public String newStoreId;

    /**
     * Holds the customer address id, not address text: it comes from
     * deliveryAddress.customerAddressId of an OrderVo or Order, or from deliveryAddressId of a
     * sync response.
     */
    @SerializedName(value = "deliveryAddress")
    public String deliveryAddress;

    @SerializedName(value = "deliveryTime")
    public Date deliveryTime;

    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("serviceFee")
    public BigDecimal serviceFee;

    @SerializedName("surcharge")
    public BigDecimal surcharge;

    @SerializedName(value = "subTotal")
    public BigDecimal subTotal;

    /**
     * applySync falls back to subTotal when the response leaves this null.
     */
    @SerializedName(value = "subTotalWithoutDelivery")
    public BigDecimal subTotalWithoutDelivery;

    @SerializedName("totalTaxes")
    public BigDecimal totalTaxes;

    @SerializedName(value = "totalDiscounts")
    public BigDecimal totalDiscounts;

    @SerializedName(value = "dateCreated")
    public Date dateCreated;

    @SerializedName(value = "orderType")
    public OrderType orderType;

    @SerializedName(value = "orderStatus")
    public OrderStatus orderStatus;

    @SerializedName(value = "number")
    public Long number;

    @SerializedName(value = "maxPointsUsableForOrder")
    public Integer maxPointsUsableForOrder;

    /**
     * Gson reads either the key paymentStatus or payStatus and writes paymentStatus. applySync
     * never copies it from the response; it only defaults a null to UNPAID.
     */
    @SerializedName(value = "paymentStatus", alternate = {"payStatus"})
    public PaymentStatus paymentStatus;

    @SerializedName(value = "paymentType")
    public PaymentType paymentType;

    @SerializedName(value = "pointsSpent")
    public Integer pointsSpent;

    @SerializedName(value = "note")
    public String note;

    /**
     * May become null after applySync when the response carries no items, so every reader in this
     * class checks for null first.
     */
    @SerializedName(value = "orderItems")
    public List<OrderItemDto> orderItems;

    @SerializedName(value = "changeFrom")
    public BigDecimal changeFrom;


    /**
     * Derived from paymentType and the store's payment processor by the apply methods; cleared by
     * resetStoreData.
     */
    @SerializedName(value = "paymentInstrument")
    public PaymentInstrument paymentInstrument;

    @SerializedName(value = "partySize")
    public Integer partySize;


    @SerializedName(value = "tableId")
    public String tableId;

    /**
     * Set to true only by markStoreChanged; neither merge method resets it.
     */
    @SerializedName(value = "storeChanged")
    public Boolean storeChanged;

    @SerializedName(value = "maxGiftsQty")
    public Integer maxGiftsQty;

    /**
     * applySync sets this to the summed quantity of the selected gifts, not to the number of gift
     * entries.
     */
    @SerializedName(value = "selectedGiftsCount")
    public Integer selectedGiftsCount;

    @SerializedName(value = "selectedGifts")
    public List<FreeOrderItem2> selectedGifts;

    @SerializedName(value = "promoCodes")
    public List<ListUtils> promoCodes;
    @SerializedName(value = "canUsePromoCode")
    public Boolean canUsePromoCode;

    /**
     * isActive needs both this and expectedIntervalInMinutes to be non-null.
     */
    @SerializedName(value = "expectedTime")
    public Date expectedTime;

    @SerializedName(value = "expectedIntervalInMinutes")
    public Integer expectedIntervalInMinutes;

    @SerializedName(value = "expectedWarningMessage")
    public String expectedWarningMessage;

    @SerializedName("orderCannotBeProcessed")
    public Boolean orderCannotBeProcessed;

    /**
     * applySync adopts the response value only while this is empty; applyVo overwrites it
     * unconditionally.
     */
    @SerializedName("vendingDeviceId")
    public String vendingDeviceId;

    @SerializedName("freeDeliveryNotificationAmount")
    public BigDecimal freeDeliveryNotificationAmount;

    @SerializedName(value = "serviceItems")
    public List<ServiceChargeDto> serviceItems;

    /**
     * The menu date the order is for; sent as the order's orderDateTo.
     */
    @SerializedName("orderDateTo")
    public Date futureMenuDate;

    /**
     * 1 when the store asks for the order flag.
     */
    @SerializedName("orderFlag")
    public Integer orderFlag;


    /**
     * New orders default to TAKE_OUT, a creation time of now and an empty mutable item list, so
     * items can be added before any sync.
     */
    public OrderDto(String orderId) {
        this.orderId = orderId;
        this.orderType = OrderType.TAKE_OUT;
        this.dateCreated = new Date();
        orderItems = new ArrayList<>();
    }

    /**
     * Gives a locally created order a random UUID string as its id, so it can be matched against
     * server responses before the server assigns anything else.
     */
    public OrderDto() {
        this(UUID.randomUUID().toString());
    }

    /**
     * Every assignment after the delegating call is unconditional, so a null in the OrderVo
     * replaces the defaults (order type, creation date, empty item list). The lists are assigned
     * by reference, so orderItems, selectedGifts and serviceItems are the same list objects as in
     * the OrderVo. Promo codes are the one field converted, through ListUtils.fromCodes.
     */
    public OrderDto(OrderVo vo) {
        this(vo.orderId);
        store = vo.store;
        if (vo.deliveryAddress != null) {
            deliveryAddress = vo.deliveryAddress.customerAddressId;
        }
        deliveryTime = vo.deliveryTime;

        amount = vo.amount;
        serviceFee = vo.serviceFee;
        surcharge = vo.surcharge;

        subTotal = vo.subTotal;
        subTotalWithoutDelivery = vo.getSubTotalWithoutDelivery();

        totalTaxes = vo.totalTaxes;
        totalDiscounts = vo.totalDiscounts;
        dateCreated = vo.dateCreated;
        orderType = vo.orderType;
        orderStatus = vo.orderStatus;
        number = vo.number;
        maxPointsUsableForOrder = vo.maxPointsUsableForOrder;
        paymentStatus = vo.paymentStatus;
        paymentType = vo.paymentType;
        pointsSpent = vo.pointsSpent;
        note = vo.note;
        orderItems = vo.orderItems;
        changeFrom = vo.changeFrom;
        paymentInstrument = vo.paymentInstrument;
        partySize = vo.partySize;
        if (vo.table != null) {
            tableId = vo.table.tableId;
        }
        storeChanged = vo.storeChanged;
        maxGiftsQty = vo.maxGiftsQty;
        selectedGiftsCount = vo.selectedGiftsCount;
        selectedGifts = vo.selectedGifts;
        promoCodes = ListUtils.fromCodes(vo.getPromoCodes());
        canUsePromoCode = vo.canUsePromoCode;
        expectedTime = vo.expectedTime;
        expectedIntervalInMinutes = vo.expectedIntervalInMinutes;
        expectedWarningMessage = vo.expectedWarningMessage;
        orderCannotBeProcessed = vo.orderCannotBeProcessed;
        vendingDeviceId = vo.vendingDeviceId;
        freeDeliveryNotificationAmount = vo.freeDeliveryNotificationAmount;

        serviceItems = vo.serviceItems;
    }

    /**
     * Merges a server response into this order in place. Totals, status, timing, address and table
     * are overwritten; payment is rebuilt only when needed; local items are reconciled by
     * orderItemId. A null response is logged and ignored.
     */
    public void applySync(OrderResponse syncOrderDto) {
        if (syncOrderDto == null) {
            Logger.warnWithTag(OrderDto.LOG_TAG, "syncOrderDto is null");
            return;
        }

        // This writes into the response object itself, before the id check, so the caller's
        // OrderResponse is changed even when the merge is later refused.
        if (syncOrderDto.subTotalWithoutDelivery == null) {
            Logger.warnWithTag(OrderDto.LOG_TAG, "syncOrderDto.subTotalWithoutDelivery is null");
            syncOrderDto.subTotalWithoutDelivery = syncOrderDto.subTotal;
        }

        // An order with no id adopts the response's id. A different non-null id is logged and the
        // merge stops before any field of this order changes.
        if (this.orderId == null) {
            this.orderId = syncOrderDto.orderId;
        } else if (!orderId.equals(syncOrderDto.orderId)) {
            Logger.errorWithTag(OrderDto.LOG_TAG, "trying to update order with id " + this.orderId + " using syncOrderDto with id " + syncOrderDto.orderId);
            return;
        }

        // Computed before store is overwritten at the end of the method. Moving the final store
        // assignment above this line would make the comparison always see the new store.
        boolean shouldForceSetPaymentType = !Objects.equals(store, syncOrderDto.store);

        StoreDetails newStore = syncOrderDto.store;
        amount = syncOrderDto.amount;
        pointsSpent = syncOrderDto.pointsSpent;
        subTotal = syncOrderDto.subTotal;
        subTotalWithoutDelivery = syncOrderDto.subTotalWithoutDelivery;
        totalTaxes = syncOrderDto.totalTaxes;
        totalDiscounts = syncOrderDto.totalDiscounts;
        serviceFee = syncOrderDto.serviceFee;
        surcharge = syncOrderDto.surcharge;
        maxPointsUsableForOrder = syncOrderDto.maxPointsUsableForOrder;
        dateCreated = syncOrderDto.dateCreated;
        deliveryTime = syncOrderDto.deliveryTime;
        orderStatus = syncOrderDto.orderStatus;
        orderType = syncOrderDto.orderType;
        number = syncOrderDto.number;
        note = syncOrderDto.note;
        partySize = syncOrderDto.partySize;
        changeFrom = syncOrderDto.changeFrom;
        deliveryAddress = syncOrderDto.deliveryAddressId;
        tableId = syncOrderDto.tableId;
        expectedTime = syncOrderDto.expectedTime;
        expectedIntervalInMinutes = syncOrderDto.expectedIntervalInMinutes;
        expectedWarningMessage = syncOrderDto.expectedWarningMessage;
        orderCannotBeProcessed = syncOrderDto.orderCannotBeProcessed;
        freeDeliveryNotificationAmount = syncOrderDto.freeDeliveryNotificationAmount;
        selectedGifts = syncOrderDto.selectedFreeOrderItems;


        // payment
        if (paymentStatus == null) {
            paymentStatus = PaymentStatus.UNPAID;
        }

        // A missing wantPayBy counts as UNKNOWN, which clears the instrument below.
        PaymentType wantPayBy = syncOrderDto.wantPayBy != null ? syncOrderDto.wantPayBy : PaymentType.UNKNOWN;
        // Worked case: local CARD, response CARD, same store: the instrument is left alone. If the
        // store differs, a fresh CARD instrument is built for the new store's
        // paymentProcessorType. If the response says UNKNOWN, the instrument becomes null.
        if (paymentType != wantPayBy || shouldForceSetPaymentType) {
            paymentType = wantPayBy;
            switch (paymentType) {
                case UNKNOWN:
                    paymentInstrument = null;
                    break;
                case CASH:
                case CARD:
                case GIFT_CARD:
                    paymentInstrument = PaymentInstrument.ofType(wantPayBy, newStore.paymentProcessorType);
                    break;
                case MOBILE:
                    // With no instrument or only a placeholder, a new MOBILE instrument is
                    // created. Otherwise the instrument stored under the new store's
                    // paymentProcessorHash is fetched from that store's processor.
                    if (paymentInstrument == null || paymentInstrument.isPlaceholder()) {
                        paymentInstrument = PaymentInstrument.ofType(wantPayBy, newStore.paymentProcessorType);
                    } else {
                        paymentInstrument = newStore.getPaymentProcessor2().getStoredInstrument(newStore.paymentProcessorHash);
                    }
                    break;
            }
        }

        // now update orderItems
        Map<String, OrderItemDto> itemsIdMap = new HashMap<>(); // orderItemId to OrderItemDto
        if (orderItems != null) {
            for (OrderItemDto item : orderItems) {
                if (TextUtils.isEmpty(item.orderItemId)) {
                    Logger.warnWithTag(OrderDto.LOG_TAG, "local orderItem without id");
                } else {
                    itemsIdMap.put(item.orderItemId, item);
                }
            }
        }

        // Only items present both locally and in the response survive, in the response's order,
        // each updated through OrderItemDto.applySync. Example: local items a and b, remote b and
        // c gives [b]. Item c is logged and skipped, and a is dropped.
        List<OrderItemDto> result = new ArrayList<>();

        if (syncOrderDto.orderItems != null && !syncOrderDto.orderItems.isEmpty()) {
            for (OrderItem item : syncOrderDto.orderItems) {
                if (TextUtils.isEmpty(item.orderItemId)) {
                    Logger.warnWithTag(OrderDto.LOG_TAG, "remote orderItem without id");
                } else {
                    OrderItemDto currentItem = itemsIdMap.get(item.orderItemId);
                    if (currentItem == null) {
                        Logger.warnWithTag(OrderDto.LOG_TAG, "unexpected order item in syncOrderDto");
                    } else {
                        currentItem.applySync(item);
                        result.add(currentItem);
                    }
                }
            }
            orderItems = result;
        } else {
            // A null or empty remote item list leaves orderItems null rather than empty.
            orderItems = null;
        }

        serviceItems = syncOrderDto.serviceItems;

        maxGiftsQty = syncOrderDto.maxFreeOrderItems;
        // Example: gifts with quantities 2 and 1 give giftsInOrder 3.
        int giftsInOrder = 0;
        if (syncOrderDto.selectedFreeOrderItems != null && syncOrderDto.selectedFreeOrderItems.size() > 0) {
            for (FreeOrderItem2 giftDto : syncOrderDto.selectedFreeOrderItems) {
                giftsInOrder += giftDto.quantity;
            }
        }
        if (giftsInOrder > 0) {
            selectedGiftsCount = giftsInOrder;
        } else if (selectedGiftsCount != null && selectedGiftsCount > 0) {
            selectedGiftsCount = null;
        }

        selectedGifts = syncOrderDto.selectedFreeOrderItems;

        this.promoCodes = syncOrderDto.promoCodes;
        this.canUsePromoCode = syncOrderDto.canUsePromoCode;

        // The store is replaced only after the payment switch, which reads the new store through
        // newStore.
        store = newStore;

        // A non-empty local vendingDeviceId is never replaced by the response's value.
        if (!StringUtils.isEmpty(syncOrderDto.vendingDeviceId) && StringUtils.isEmpty(vendingDeviceId)) {
            vendingDeviceId = syncOrderDto.vendingDeviceId;
        }
    }

    /**
     * Merges a full Order into this one. Unlike applySync, it takes paymentStatus, pointsEarned
     * and vendingDeviceId as given (nulls included) and leaves order items and gift counts
     * untouched. A null Order is ignored without a log.
     */
    public void applyVo(Order vo) {
        if (vo == null) {
            return;
        }

        // validate
        if (!Objects.equals(this.orderId, vo.orderId)) {
            Logger.errorTagged(getClass(), "Attempt to apply OrderDetailDto with different id " + vo.orderId);
            return;
        }

        boolean shouldForceSetPaymentType = !Objects.equals(store, vo.store);

        StoreDetails newStore = vo.store;
        amount = vo.amount;
        subTotal = vo.subTotal;
        subTotalWithoutDelivery = vo.subTotalWithoutDelivery;
        totalTaxes = vo.totalTaxes;
        totalDiscounts = vo.totalDiscounts;
        serviceFee = vo.serviceFee;
        surcharge = vo.surcharge;
        maxPointsUsableForOrder = vo.maxPointsUsableForOrder;
        dateCreated = vo.dateCreated;
        deliveryTime = vo.deliveryTime;
        orderStatus = vo.orderStatus;
        orderType = vo.orderType;
        number = vo.number;
        note = vo.note;
        partySize = vo.partySize;
        changeFrom = vo.changeFrom;
        // Both lookups clear the local value to null when the Order has no address or table.
        deliveryAddress = vo.deliveryAddress != null ? vo.deliveryAddress.customerAddressId : null;
        tableId = vo.table != null ? vo.table.tableId : null;
        pointsEarned = vo.pointsEarned;
        pointsSpent = vo.pointsSpent;
        paymentStatus = vo.paymentStatus;
        expectedTime = vo.expectedTime;
        expectedIntervalInMinutes = vo.expectedIntervalInMinutes;
        expectedWarningMessage = vo.expectedWarningMessage;
        vendingDeviceId = vo.vendingDeviceId;
        selectedGifts = vo.selectedFreeOrderItems;

        // payment
        PaymentType wantPayBy = vo.wantPayBy != null ? vo.wantPayBy : (vo.paymentType != null ? vo.paymentType : PaymentType.UNKNOWN);
        if (paymentType != wantPayBy || shouldForceSetPaymentType) {
            paymentType = wantPayBy;
            switch (paymentType) {
                case UNKNOWN:
                    paymentInstrument = null;
                    break;
                case CASH:
                case CARD:
                case GIFT_CARD:
                // Here MOBILE always gets a new instrument from ofType; there is no lookup of a
                // stored instrument by processor hash.
                case MOBILE:
                    paymentInstrument = PaymentInstrument.ofType(wantPayBy, newStore.paymentProcessorType);
                    break;
            }
        }

        // orderItems, maxGiftsQty and selectedGiftsCount are not touched by this merge; only
        // applySync reconciles them.
        serviceItems = vo.serviceItems;

        promoCodes = vo.promoCodes;
        canUsePromoCode = vo.canUsePromoCode;

        store = newStore;
    }

    /**
     * Exact-class check, so a subclass instance never equals an OrderDto. Two orders whose ids are
     * both null compare equal.
     */
    @SuppressWarnings("EqualsReplaceableByObjectsCall")
    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (another == null || getClass() != another.getClass()) {
            return false;
        }
        OrderDto anOrder = (OrderDto) another;
        return Objects.equals(orderId, anOrder.orderId);
    }

    @Override
    public String getId() {
        return orderId;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, the same as any other order with a null id.
        return orderId != null ? orderId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // A JSON-looking string for logs. The status is the unquoted enum name, and a null store
        // id prints as the text null inside quotes.
        return "{ \"OrderDtoId\": \"" + orderId + "\", \"storeId\": \"" + getStoreId() + "\", \"itemsCount\": " + getItemsCount() + ", \"status\": " + orderStatus + " }";
    }

    public int getItemsCount() {
        if (orderItems == null) {
            return 0;
        } else  {
            return orderItems.size();
        }
    }

    /**
     * When no creation date is stored this returns a new Date on each call, the current time,
     * without saving it.
     */
    public Date getDateCreated() {
        return dateCreated != null ? dateCreated : new Date();
    }

    /**
     * Uses the default locale and time zone of SimpleDateFormat. A missing creation date gives an
     * empty title rather than a formatted now.
     */
    public String getDateTitle() {
        if (dateCreated == null) {
            return "";
        }

        // day name
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d");

        return dayPrefix(dateCreated) + formatter.format(dateCreated);
    }

    /**
     * Compares year and day of year in the default calendar. Yesterday is found by subtracting one
     * day, so on the first day of a year it lands in the previous year with a matching year field.
     * Any day other than today or yesterday, future days included, gets an empty prefix.
     */
    private String dayPrefix(Date date) {
        String dayPrefix = "";

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        Calendar givenDate = Calendar.getInstance();
        givenDate.setTime(date);

        if (yesterday.get(Calendar.YEAR) == givenDate.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == givenDate.get(Calendar.DAY_OF_YEAR)
                ) {
            dayPrefix = Application.getInstance().getString(R.string.yesterday_slash);
        } else {
            Calendar today = Calendar.getInstance();
            if (today.get(Calendar.YEAR) == givenDate.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == givenDate.get(Calendar.DAY_OF_YEAR)
                    ) {
                dayPrefix = Application.getInstance().getString(R.string.today_slash);
            }
        }

        return dayPrefix;
    }


    /**
     * An empty newStoreId counts as absent, so store.id is used; with neither, null is returned.
     */
    public String getStoreId() {
        if (!TextUtils.isEmpty(newStoreId)) {
            return newStoreId;
        } else if (store != null) {
            return store.id;
        } else {
            return null;
        }
    }

    /**
     * Counts how many of each menu item and modifier the given items use, in one map keyed by both
     * menuItemId and modifierId. Modifier counts are multiplied by their item's quantity. Example:
     * item X quantity 2 with modifier M quantity 3 gives X 2 and M 6; a second X of quantity 1
     * with M quantity 1 raises these to X 3 and M 7. Works on the argument, not on orderItems; a
     * null list gives an empty map.
     */
    public Map<String, Integer> countByMenuItemId(List<OrderItemDto> checkItems) {
        Map<String, Integer> result = new HashMap<>();
        if (checkItems == null) {
            return result;
        }

        for (OrderItemDto checkItem : checkItems) {

            if (result.isEmpty() || !result.containsKey(checkItem.menuItemId)) {
                result.put(checkItem.menuItemId, checkItem.quantity);
            } else {

                if (result.containsKey(checkItem.menuItemId)) {
                    Integer nCount = result.get(checkItem.menuItemId);
                    result.put(checkItem.menuItemId, nCount + checkItem.quantity);
                }
            }

            List<OrderModifierDto> relatedModifiers = checkItem.relatedModifiers;
            if (relatedModifiers != null) {
                for (OrderModifierDto modifier : relatedModifiers) {
                    if (result.isEmpty() || !result.containsKey(modifier.modifierId)) {
                        result.put(modifier.modifierId, modifier.quantity * checkItem.quantity);
                    } else {
                        if (result.containsKey(modifier.modifierId)) {
                            Integer nCount = result.get(modifier.modifierId);
                            result.put(modifier.modifierId, nCount + modifier.quantity * checkItem.quantity);
                        }
                    }
                }
            }

            // Common modifiers add to the same keys as related ones, so a modifier used both ways
            // sums into one count.
            List<OrderModifierDto> commonModifiers = checkItem.commonModifiers;
            if (commonModifiers != null) {
                for (OrderModifierDto modifier : commonModifiers) {
                    if (result.isEmpty() || !result.containsKey(modifier.modifierId)) {
                        result.put(modifier.modifierId, modifier.quantity * checkItem.quantity);
                    } else {
                        if (result.containsKey(modifier.modifierId)) {
                            Integer nCount = result.get(modifier.modifierId);
                            result.put(modifier.modifierId, nCount + modifier.quantity * checkItem.quantity);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sums item quantities, not item entries: two entries with quantities 2 and 3 give 5.
     */
    public int getTotalQuantity() {
        int result = 0;

        if (orderItems != null) {
            for (OrderItemDto cartItem : orderItems) {
                result += cartItem.quantity;
            }
        }
        return result;
    }

    /**
     * Each item's localTotalPrice is a per-unit price, multiplied by its quantity. Example: 2.50
     * times 3 gives 7.50. No items gives BigDecimal.ZERO.
     */
    public BigDecimal getLocalTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (orderItems != null) {
            for (OrderItemDto cartItem : orderItems) {
                BigDecimal localTotalPrice = cartItem.localTotalPrice.multiply(BigDecimal.valueOf(cartItem.quantity));
                total = total.add(localTotalPrice);
            }
        }

        return total;
    }

    /**
     * Returns the first item with the given orderItemId, or null for an empty id, no items or no
     * match.
     */
    public OrderItemDto findItemById(String itemId) {
        OrderItemDto result = null;

        if (TextUtils.isEmpty(itemId) || orderItems == null || orderItems.isEmpty()) {
            return result;
        }

        for (OrderItemDto item : orderItems) {
            if (Objects.equals(itemId, item.orderItemId)) {
                result = item;
                break;
            }
        }
        return result;
    }
    /**
     * Only the first item with this menuItemId is returned, even when several entries share the
     * menu item.
     */
    public OrderItemDto findItemByMenuItemId(String menuItemId) {
        OrderItemDto result = null;

        if (TextUtils.isEmpty(menuItemId) || orderItems == null || orderItems.isEmpty()) {
            return result;
        }

        for (OrderItemDto item : orderItems) {
            if (Objects.equals(menuItemId, item.menuItemId)) {
                result = item;
                break;
            }
        }
        return result;
    }

    public int getUnavailableItemsCount() {
        if (unavailableOrderItems == null) {
            return 0;
        } else {
            return unavailableOrderItems.size();
        }
    }

    public boolean hasUnavailableItems() {
        return unavailableOrderItems != null && unavailableOrderItems.size() > 0;
    }


    /**
     * A null status still counts as active when both expected fields are set. DONE and DELIVERED
     * count as active too; only CLOSED, CANCELED and VOID end it.
     */
    public boolean isActive() {
        return expectedTime != null && expectedIntervalInMinutes != null
                && orderStatus != OrderStatus.CLOSED
                && orderStatus != OrderStatus.CANCELED
                && orderStatus != OrderStatus.VOID;
    }

    /**
     * Drops what belongs to the order's current store before it moves to another one: the table,
     * the gifts of the store's promos and the payment instrument of its processor.
     */
    public void resetStoreData() {
        tableId = null;
        selectedGifts = null;
        selectedGiftsCount = null;
        // paymentType is kept, so the next applySync with a changed store rebuilds an instrument
        // of the same type for the new processor.
        paymentInstrument = null;
    }

    /**
     * The only place storeChanged is set; it stays true through later merges.
     */
    public void markStoreChanged() {
        storeChanged = true;
    }

    public void setVendingDeviceId(String vendingDeviceId) {
        this.vendingDeviceId = vendingDeviceId;
    }

    /**
     * The SerializedName codes are what Gson reads and writes. The id and filterValue carry the
     * same code as an int and as a string, and there is no code 2.
     */
    public enum OrderType {
        /**
         * types related to backend data [order type]
         * */
        @SerializedName(value = "1")
        DINE_IN(1, R.string.order_type_dine_in, R.drawable.ic_dine_in, "1"),
        @SerializedName(value = "3")
        TAKE_OUT(3, R.string.order_type_takeout, R.drawable.ic_take_out, "3"),
        @SerializedName(value = "4")
        DELIVERY(4, R.string.order_type_delivery, R.drawable.ic_delivery, "4"),
        @SerializedName(value = "5")
        QUICK(5, R.string.order_type_quick, R.drawable.ic_take_out, "5");


        public final int id;
        public final int nameRes;
        public final int iconRes;
        public final String filterValue;

        OrderType(int id, int nameRes, int iconRes, String filterValue) {
            this.id = id;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
            this.filterValue = filterValue;
        }

        /**
         * @return OrderType for arg string like "1", "3", "4", "5"
         * or null for unsupported or null input
         */
        public static OrderType fromFilterValue(String orderTypeFilterValue) {
            // Exact string match only, so values such as " 1" or "01" return null as well.
            if (orderTypeFilterValue == null) {
                return null;
            }

            if (orderTypeFilterValue.equals("1")) {
                return DINE_IN;
            } else if (orderTypeFilterValue.equals("3")) {
                return TAKE_OUT;
            } else if (orderTypeFilterValue.equals("4")) {
                return DELIVERY;
            } else if (orderTypeFilterValue.equals("5")) {
                return QUICK;
            } else {
                // unknown or unsupported type
                return null;
            }
        }

        /** Provides orderTypes which enabled for arg orderTypeChoices */
        public static List<OrderType> getTypeForChoice(List<OrderTypeChoice> orderTypeChoices) {
            // Keeps the order of the given choices and skips disabled ones or ones without a type.
            // Duplicate types are kept, and a null list gives an empty list.
            List<OrderType> result = new ArrayList<>();

            if (orderTypeChoices != null) {
                for (OrderTypeChoice orderTypeChoice : orderTypeChoices) {
                    OrderType type = orderTypeChoice.orderType;
                    if (orderTypeChoice.enabled && type != null) {
                        result.add(type);
                    }
                }
            }

            return result;
        }
    }

    /**
     * paymentAvailable is false only for CANCELED and VOID, and feedbackAvailable is true only for
     * CLOSED. Each value field repeats the code in its SerializedName.
     */
    public enum OrderStatus {
        /**
         * order status related to backend data [order status]
         * */

        @SerializedName(value = "0")
        DRAFT(0, R.color.status_closed, R.drawable.ic_order_status_draft, R.drawable.ic_order_status_draft_colored, R.string.order_status_draft, true, false),
        @SerializedName(value = "1")
        NEW(1, R.color.status_new, R.drawable.ic_order_status_new, R.drawable.ic_order_status_new_colored, R.string.order_status_new, true, false),
        @SerializedName(value = "2")
        ON_HOLD(2, R.color.status_closed, R.drawable.ic_status_on_hold, R.drawable.ic_status_on_hold_colored, R.string.order_status_on_hold, true, false),
        @SerializedName(value = "3")
        CHANGED(3, R.color.status_progress, R.drawable.ic_status_changed, R.drawable.ic_status_changed_colored, R.string.order_status_changed, true, false),
        @SerializedName(value = "4")
        CONFIRMED(4, R.color.status_progress, R.drawable.ic_order_status_confirmed, R.drawable.ic_order_status_confirmed_colored, R.string.order_status_confirmed, true, false),
        @SerializedName(value = "5")
        IN_PROGRESS(5, R.color.status_progress, R.drawable.ic_order_status_inprogress, R.drawable.ic_order_status_inprogress_colored, R.string.order_status_in_progress, true, false),
        @SerializedName(value = "6")
        DONE(6, R.color.status_positive, R.drawable.ic_order_status_ready, R.drawable.ic_order_status_ready_colored, R.string.order_status_done, true, false),
        @SerializedName(value = "7")
        ASSIGN_TO_DRIVER(7, R.color.status_progress, R.drawable.ic_status_assigned, R.drawable.ic_status_assigned_colored, R.string.order_status_assign_driver, true, false),
        @SerializedName(value = "8")
        ON_DELIVERY(8, R.color.status_progress, R.drawable.ic_order_status_delivery, R.drawable.ic_order_status_delivery_colored, R.string.order_status_delivery, true, false),
        @SerializedName(value = "9")
        DELIVERED(9, R.color.status_positive, R.drawable.ic_status_delivered, R.drawable.ic_status_delivered_colored, R.string.order_status_delivered, true, false),
        @SerializedName(value = "10")
        CANCELED(10, R.color.status_negative, R.drawable.ic_order_status_canceled, R.drawable.ic_order_status_canceled_colored, R.string.order_status_canceled, false, false),
        @SerializedName(value = "11")
        CLOSED(11, R.color.status_closed, R.drawable.ic_order_status_closed, R.drawable.ic_order_status_closed_colored, R.string.order_status_closed, true, true),
        @SerializedName(value = "12")
        VOID(12, R.color.status_negative, R.drawable.ic_order_status_void, R.drawable.ic_order_status_void_colored, R.string.order_status_void, false, false),
        @SerializedName(value = "13")
        PREPARING(13, R.color.status_progress, R.drawable.ic_order_status_inprogress, R.drawable.ic_order_status_inprogress_colored, R.string.order_status_preparing, true, false),
        @SerializedName(value = "14")
        ASSEMBLING(14, R.color.status_progress, R.drawable.ic_order_status_inprogress, R.drawable.ic_order_status_inprogress_colored, R.string.order_status_assembling, true, false);

        private final int value;
        private final int colorRes;
        private final int iconRes;
        private final int iconResColored;
        private final int nameRes;
        private final boolean paymentAvailable;
        private final boolean feedbackAvailable;

        OrderStatus(int value, int colorRes, int iconRes, int iconResColored, int nameRes, boolean paymentAvailable, boolean feedbackAvailable) {
            this.value = value;
            this.colorRes = colorRes;
            this.iconRes = iconRes;
            this.iconResColored = iconResColored;
            this.nameRes = nameRes;
            this.paymentAvailable = paymentAvailable;
            this.feedbackAvailable = feedbackAvailable;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getIconResColored() {
            return iconResColored;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getValue() {
            return value;
        }

        public boolean isFeedbackAvailable() {
            return feedbackAvailable;
        }

        public boolean isPaymentAvailable() {
            return paymentAvailable;
        }
    }

    /**
     * Codes start at 1; these constants carry only display resources, with no numeric value of
     * their own.
     */
    public enum PaymentStatus {
        @SerializedName(value = "1")
        UNPAID(R.string.payment_status_unpaid, R.drawable.ic_status_unpaid_colored),
        @SerializedName(value = "2")
        PAID(R.string.payment_status_paid, R.drawable.ic_status_paid_colored),
        @SerializedName(value = "3")
        REFUND(R.string.payment_status_refunded, R.drawable.ic_status_refund_colored);

        public final int nameRes;
        public final int iconRes;

        PaymentStatus(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Only GIFT_CARD and MOBILE are online. rawValue repeats each SerializedName code.
     */
    public enum PaymentType {
        @SerializedName(value = "0")
        UNKNOWN(0, false, R.string.payment_cash_onsite_with, R.string.payment_unknown_with, R.drawable.ic_payment_onsite),
        @SerializedName(value = "1")
        CASH(1, false, R.string.cash_onsite, R.string.payment_cash_onsite_with, R.drawable.ic_payment_onsite),
        @SerializedName(value = "2")
        CARD(2, false, R.string.card_onsite, R.string.payment_card_onsite_with, R.drawable.ic_payment_card),
        @SerializedName(value = "3")
        GIFT_CARD(3, true, R.string.gift_card, R.string.payment_gift_card_with, R.drawable.ic_payment_card),
        @SerializedName(value = "4")
        MOBILE(4, true, R.string.enter_card, R.string.payment_mobile_with, R.drawable.ic_payment_card);

        private final int rawValue;
        private final boolean online;
        private final int nameRes;
        private final int withNameRes;
        private final int iconRes;


        PaymentType(int rawValue, boolean online, int nameRes, int withNameRes, int iconRes) {
            this.rawValue = rawValue;
            this.online = online;
            this.nameRes = nameRes;
            this.withNameRes = withNameRes;
            this.iconRes = iconRes;
        }

        /**
         * Never returns null: 0 and any unrecognised value, such as 7 or -1, map to UNKNOWN,
         * unlike OrderType.fromFilterValue, which returns null.
         */
        public static PaymentType fromRawValue(int rawValue) {
            switch (rawValue) {
                case 1 : {
                    return CASH;
                }
                case 2 : {
                    return CARD;
                }
                case 3 : {
                    return GIFT_CARD;
                }
                case 4 : {
                    return MOBILE;
                }
                case 0 :
                default : {
                    return UNKNOWN;
                }
            }
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getValue() {
            return rawValue;
        }

        public int getWithNameRes() {
            return withNameRes;
        }

        public boolean isOnline() {
            return online;
        }

    }
}
