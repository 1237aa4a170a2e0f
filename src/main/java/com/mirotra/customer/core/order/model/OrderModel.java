/*
 * Holds the customer's local orders in a string-keyed order store and connects them to the
 * checkout, order and reservation repositories and to direct API calls, returning RxJava Singles
 * or, for deletion, an Observable. Orders are changed in place and written back with put or
 * update, and they are dropped from the store when a server answer moves them out of DRAFT status
 * or when checkout places them. Checkout runs through checkoutOrder, which adds recovery for a
 * payment already in process and, on request, a retry helper with a fallback that restores or
 * re-syncs the stored order. buildOrderItemsFromMenu checks a draft's items against the current
 * menu and rebuilds their prices and descriptions. findRecentDraftOrder picks the newest draft
 * created within the last day and evicts older ones.
 */
package com.mirotra.customer.core.order.model;

import android.text.TextUtils;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.errors.UserCancelRetryAction;
import com.mirotra.customer.core.common.helpers.CartEvents;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.rx.RetryHelper;
import com.mirotra.customer.core.common.storage.KeyValueStorage;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.network.dtos.Order;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderMenuItem;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PaymentPropertiesRequest;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;
import com.mirotra.customer.core.order.network.dtos.UnavailableModifierDto;
import com.mirotra.customer.core.order.network.dtos.UnavailableOrderItemDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;

import api.ApiResponse;

import rx.functions.Func1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.cart.MenuModel;

import app.order.modifiers.ModifierSelector;

import rx.Single;
import rx.Observable;

import freeitems.FreeItemsResponse;
import app.result.ReservationsResponse;

import history.HistoryResponse;
import orderinfo.OrderInfoResponse;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;

import rx.subjects.ReplaySubject;

public class OrderModel {

    private static final String LOG_TAG = "OrderModel";

    /**
     * 86,400,000 ms, which fits in an int. findRecentDraftOrder evicts any draft created before
     * now minus this span.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Shared by every method here. put and update take only the order, so the key comes from the
     * order itself, while get and remove take the order id string.
     */
    private final KeyValueStorage<String, OrderDto> orderCache = new OrderStorage();

    /**
     * The stored tip is written only after the server call succeeds, so a failed call leaves the
     * local order as it was.
     */
    public Single setTip(String id, Integer tip) {
        return Application.getAppComponent().checkoutRepository().setTip(id, tip).doOnSuccess(r -> updateCachedTip(id, tip, (ApiResponse) r));
    }

    /**
     * Checks out without retry, which also syncs the stored order, then places the order by id,
     * then applies the placed result onto this same order object and drops it from the store. With
     * no stored order for the id, it fails at once.
     */
    public Single checkoutById(String id) {
        OrderDto order = orderCache.get(id);
        if (order == null)
            return Single.error(new NullPointerException("Order to checkout by id is null"));

        return checkoutOrder(order, false)
                .flatMap(r -> loadPaymentForOrder(id, (OrderDto) r))
                .map(r -> applyCheckoutResult(id, order, (OrderInfoResponse) r));
    }

    public void clearCache() {
        orderCache.clear();
    }

    /**
     * Sets the item list to null rather than to an empty list. An unknown id is a no-op.
     */
    public void clearOrderItems(String orderId) {
        OrderDto order = getCachedOrder(orderId);
        if (order == null)
            return;

        order.orderItems = null;
        orderCache.put(order);
    }

    /**
     * Without retry, a checkout error reaches the subscriber unchanged. With retry, any error that
     * the retry helper gives up on is turned into a restored or re-synced local order by
     * recoverFromCheckoutError.
     */
    public Single checkoutOrder(OrderDto order, boolean retry) {
        if (order == null)
            return Single.error(new NullPointerException("order is null"));

        String orderId = order.orderId;
        // Applies the server's answer to the caller's own order object, so subscribers get back
        // the same instance they passed in, now synced.
        final Func1 processor = (r -> updateLocalOrder(order, orderId, (OrderResponse) r));
        // Deferred: the stored order is read and ORDER_UPDATED is posted on the main thread only
        // when an error path subscribes to this Single. The result can be null if the order has
        // already left the store.
        final Single restoreOrderEventEntry = Single
                .fromCallable(() -> restoreOrderFromModel(orderId))
                .subscribeOn(AndroidSchedulers.mainThread());

        // A payment-in-process error is resolved once and the checkout is sent again. Every other
        // error passes through to the retry or error handling below.
        final Single checkout = Application.getAppComponent().checkoutRepository()
                .checkout(order, (e, m, l) -> describeOutOfStockItems(order, e, m, l))
                .onErrorResumeNext(error -> recoverFromPaymentInProcess(orderId, order, (Throwable) error));

        // passThrough hands the same checkout Single to the retry helper each time it asks for
        // one. Successes go through the same processor as the plain path.
        if (retry)
            return RetryHelper.withRetry(() -> passThrough(checkout),
                        RetryHelper.options(null, false, true, null),
                            "", AndroidSchedulers.mainThread())
                    .map(r -> extractOrder(processor, (ApiResponse) r))
                    .onErrorResumeNext(e -> recoverFromCheckoutError(restoreOrderEventEntry, orderId, processor, (Throwable) e));
        else
            return checkout.map(r -> extractUpdatedOrder(processor, (ApiResponse) r));
    }

    /**
     * When no order with this id is stored, the incoming order is merged into the newest recent
     * draft of the same store, found in strict mode, and that lookup may evict stale drafts. The
     * merged result keeps the draft's own id, so the incoming id is not stored in that case.
     */
    public void saveOrder(OrderDto order) {
        OrderDto local = getCachedOrder(order.orderId);

        if (local == null)
            local = findRecentDraftOrder(order.getStoreId(), true);

        if (local == null) {
            orderCache.put(order);
        }
        else {
            orderCache.put(mergeOrderItems(order, local));
        }
    }

    /**
     * The stored order is looked up only at subscription time. Because RxJava 1 allows null
     * values, a missing order reaches checkoutOrder as null and fails there with a
     * NullPointerException.
     */
    public synchronized Single fetchOrderAsync(String orderId) {
        return loadOrder(orderId).flatMap(order -> checkoutDraftOrder(order));
    }

    public void removeOrder(String orderId) {
        orderCache.remove(orderId);
    }

    /**
     * The caller must make sure an order with this id is stored, because its items are read
     * without a null check. Ids are compared ignoring case, and the replacement is appended, so it
     * moves to the end of the list. The break after the change is needed because the for-each loop
     * would throw on its next step over a list modified inside it. If no id matches, the order is
     * written back unchanged.
     */
    public void replaceOrderItem(OrderItemDto item, String orderId) {
        OrderDto order = getCachedOrder(orderId);
        List<OrderItemDto> items = order.orderItems;
        if (items != null) {
            for (OrderItemDto orderItemDto : items) {
                if (orderItemDto.orderItemId.equalsIgnoreCase(item.orderItemId)) {
                    order.orderItems.remove(orderItemDto);
                    order.orderItems.add(item);
                    break;
                }
            }
        }
        orderCache.put(order);
    }

    public Observable<String> deleteOrder(String orderId) {
        // A ReplaySubject lets a subscriber that arrives after the request has finished still
        // receive the success value or the error. The request starts here, not on subscription.
        final ReplaySubject<String> entry = ReplaySubject.create();
        Application.getAppComponent().checkoutRepository().deleteOrder(orderId)
                .subscribe(r -> onOrderDeleted(orderId, entry, (ApiResponse) r), e -> onDeleteError(entry, (Throwable) e));
        return entry;
    }

    /**
     * Only a stored order in DRAFT status gets the new payment type, instrument and amount locally
     * before the request. The request is always sent, and its answer is merged into any stored
     * order, whatever that order's status.
     */
    public Single updatePaymentProperties(String id, PaymentInstrument instrument, BigDecimal amount, BigDecimal tip) {
        if (TextUtils.isEmpty(id))
            return Single.error(new IllegalArgumentException("Trying to update order payment properties without ID"));

        final OrderDto.PaymentType type = instrument != null ? instrument.paymentType : null;
        // A missing tip is sent as zero.
        final BigDecimal tipAmount = tip != null ? tip : BigDecimal.ZERO;

        final OrderDto order = orderCache.get(id);
        if (order != null && order.orderStatus == OrderDto.OrderStatus.DRAFT) {
            order.paymentType = instrument != null ? instrument.paymentType : null;
            order.paymentInstrument = instrument;
            order.amount = amount;
            orderCache.put(order);
        }

        return NetworkCalls.execute(() -> updatePaymentPropertiesCall(id, type, amount, tipAmount))
                .map(r -> mergeCheckoutResult(order, id, (OrderInfoResponse) r));
    }

    /**
     * clearPrev removes the stored copy first, which forces a full download. A stored draft is
     * refreshed through the sync call instead. A downloaded non-draft order is returned without
     * being stored.
     */
    public Single<OrderDto> downloadOrderForPayment(String id, boolean clearPrev) {
        if (TextUtils.isEmpty(id))
            return Single.error(new IllegalArgumentException("Trying to download order for payment without ID"));

        if (clearPrev)
            orderCache.remove(id);

        final OrderDto local = orderCache.get(id);

        return (local == null || local.orderStatus != OrderDto.OrderStatus.DRAFT)
                ? NetworkCalls.execute(() -> getOrderByIdCall(id)).map(r -> createOrderFromResponse(id, (OrderInfoResponse) r))
                : NetworkCalls.execute(() -> getSyncResponseCall(id)).map(r -> applyOrderUpdate(local, id, (ApiResponse) r));
    }

    // return empty list if all items are available, or list with missing items names
    public List<String> buildOrderItemsFromMenu(List<MenuCategory> groups, String orderId) {
        final OrderDto draftOrder = getCachedOrder(orderId);
        final List<OrderItemDto> resultItems = new ArrayList<>();
        final List<String> missingItemNames = new ArrayList<>();

        // With no stored draft the list is empty, the same answer as "all items available".
        if (draftOrder == null)
            return missingItemNames;

        // Copies the items, so a null list becomes an empty loop and the draft's own list is left
        // alone until it is replaced at the end.
        List<OrderItemDto> orderItems = new ArrayList<>();
        if (draftOrder.orderItems != null) {
            orderItems.addAll(draftOrder.orderItems);
        }

        final List<MenuCategory> rootCategories = MenuCategory.flatten(groups);

        // Each ordered item is compared with every menu item that has the same id, in every
        // flattened category. The first match whose ordered modifiers all resolve is rebuilt into
        // resultItems, and later matches with the same id are skipped.
        for (OrderItemDto orderItem : orderItems) {
            // becomes true once a menu item offering all of the ordered modifiers is found
            boolean available = false;
            for (MenuCategory root : rootCategories) {
                if (root.menuItems == null) continue;
                for (MenuItem3 item : root.menuItems) {
                    if (!orderItem.menuItemId.equals(item.menuItemId))
                        continue;

                    // A match whose modifiers failed leaves available false, so another menu item
                    // with the same id in a later category still gets tried.
                    if (available) // if already added
                        continue;

                    StringBuilder builderModifiers = new StringBuilder();

                    // A Gson round trip makes a deep copy, so whatever ModifierSelector does with
                    // the modifier lists happens on the copy and not on the menu model's instance.
                    MenuItem3 gsonItem = JsonUtils.getGson()
                            .fromJson(JsonUtils.getGson().toJson(item), MenuItem3.class);
                    List relatedModifiersToAdd = new ArrayList<>();
                    if (!StringUtils.isEmpty(gsonItem.relatedModifiers))
                        ModifierSelector.buildItemsByGroup(gsonItem.relatedModifiers, orderItem, modifiers -> relatedModifiersToAdd.addAll((Collection) modifiers));
                    if (!StringUtils.isEmpty(gsonItem.modifierGroups))
                        ModifierSelector.buildGroupItems(gsonItem.modifierGroups, orderItem, modifiers -> relatedModifiersToAdd.addAll((Collection) modifiers));
                    // The surcharge added to the price is the low value of the totals computed
                    // over the modifiers that the selector collected.
                    BigDecimal modifiersPriceToAdd = ModifierSelector.calculateTotals(relatedModifiersToAdd, gsonItem.awardsInfo).low;

                    final List<OrderModifierDto> onModifiersToAdd = new ArrayList<>();

                    // The separator is empty before the first modifier line and a newline after
                    // it. For example, a quantity-one Cheese and a quantity-two Bacon give "Cheese
                    // (p1)\nBacon (2 x p2)", where p1 and p2 are the formatted prices.
                    String modStr = "";
                    if (orderItem.relatedModifiers != null) {
                        // An item with a related-modifier list, even an empty one, starts as
                        // available. Each ordered modifier must then match some related modifier
                        // id, or the AND below turns the match false.
                        available = true;
                        for (OrderModifierDto onModifierToAdd : orderItem.relatedModifiers) {
                            boolean modifierFound = false;
                            // There is no break, so an id that matches several related modifiers
                            // adds one copy and one description line for each match.
                            for (RelatedModifier relatedOnModifier : item.getAllRelatedModifiers()) {
                                if (onModifierToAdd.modifierId.equals(relatedOnModifier.relatedModifierId)) {
                                    OrderModifierDto newModToAdd = onModifierToAdd.copy();
                                    onModifiersToAdd.add(newModToAdd);

                                    builderModifiers.append(modStr);
                                    builderModifiers.append(relatedOnModifier.name)
                                            .append(" (");
                                    if (newModToAdd.quantity > 1)
                                        builderModifiers.append(newModToAdd.quantity).append(" x ");

                                    builderModifiers.append(FormatHelper.formatPrice(relatedOnModifier.price))
                                            .append(")");
                                    modStr = "\n";
                                    modifierFound = true;
                                }
                            }
                            available &= modifierFound;
                        }
                    }
                    else {
                        // With no related modifiers the item stays available, unless a common
                        // modifier fails below.
                        available = true;
                    }

                    final List<OrderModifierDto> offModifiersToAdd = new ArrayList<>();

                    if (orderItem.commonModifiers != null) {
                        // Common modifiers must match a child of one of the menu item's modifier
                        // groups. The same AND rule applies, so an earlier failure stays false.
                        for (OrderModifierDto modifierToAdd : orderItem.commonModifiers) {
                            boolean modifierFound = false;
                            for (ModifierGroup modifierGroup : item.modifierGroups) {
                                for (MenuModifier modifier : modifierGroup.children) {
                                    if (modifierToAdd.modifierId.equals(modifier.modifierId)) {
                                        OrderModifierDto newModToAdd = modifierToAdd.copy();
                                        offModifiersToAdd.add(newModToAdd);

                                        builderModifiers.append(modStr);
                                        builderModifiers.append(modifier.name)
                                                .append(" (");
                                        if (newModToAdd.quantity > 1)
                                            builderModifiers.append(newModToAdd.quantity).append(" x ");
                                        builderModifiers.append(FormatHelper.formatPrice(modifier.price));
                                        builderModifiers.append(")");
                                        modStr = "\n";
                                        modifierFound = true;
                                    }
                                }
                            }
                            available &= modifierFound;
                        }
                    }

                    if (available) {
                        // The rebuilt item keeps the original order item id, note and weight, and
                        // takes its name, prices, image and flags from the menu.
                        OrderItemDto newOrderItem = new OrderItemDto();
                        newOrderItem.orderItemId = orderItem.orderItemId;

                        newOrderItem.relatedModifiers = onModifiersToAdd;
                        newOrderItem.commonModifiers = offModifiersToAdd;

                        newOrderItem.menuItemId = item.menuItemId;
                        // A quantity of zero is stored as one.
                        int quantity = orderItem.quantity == 0 ? 1 : orderItem.quantity;
                        newOrderItem.quantity = quantity;
                        BigDecimal measure = orderItem.weight;
                        newOrderItem.weight = measure;
                        newOrderItem.name = item.name;
                        newOrderItem.note = orderItem.note;

                        // For a weighted item, the formatted measure is appended to the name and
                        // the unit price is scaled by the weight. For example, a price of 10 with
                        // a weight of 0.5 gives a base price of 5.
                        if (measure != null && measure.compareTo(BigDecimal.ZERO) > 0) {
                            newOrderItem.name += " " + FormatHelper.formatMeasure(Application.getInstance(), newOrderItem.weight, item.uom);
                            newOrderItem.basePrice = item.price.multiply(newOrderItem.weight);
                        }
                        else {
                            newOrderItem.basePrice = item.price;
                        }

                        // Unit and total price are the same here: base plus modifier surcharge,
                        // not multiplied by quantity; the cart reads it as the local total.
                        newOrderItem.totalPrice = newOrderItem.price = newOrderItem.localTotalPrice = newOrderItem.basePrice.add(modifiersPriceToAdd);
                        // The local price is the base alone, without the modifier surcharge.
                        newOrderItem.localPrice = newOrderItem.basePrice;

                        newOrderItem.removable = !item.isFree();
                        newOrderItem.modifiersAvailable = !item.hasNoModifiers();

                        newOrderItem.image = item.image;

                        String modifiers = builderModifiers.toString();
                        // The matched modifier lines replace the menu description. Without any,
                        // the menu's own description is used.
                        if (!TextUtils.isEmpty(modifiers))
                            newOrderItem.description = modifiers;
                        else
                            newOrderItem.description = item.description;

                        resultItems.add(newOrderItem);
                    }
                }
            }

            // An item that matched nowhere is left out of resultItems and is added both to the
            // returned names and to the draft's unavailable list. That list grows across calls
            // until removeInvalidItems clears it.
            if (!available) {
                missingItemNames.add(orderItem.name);
                if (draftOrder.unavailableOrderItems == null)
                    draftOrder.unavailableOrderItems = new ArrayList<>();
                draftOrder.unavailableOrderItems.add(new OrderMenuItem(orderItem));
            }
        }

        // Replacing the item list drops every unavailable item from the draft.
        draftOrder.orderItems = resultItems;
        orderCache.update(draftOrder);

        return missingItemNames;
    }

    /**
     * An empty id goes straight to the newest recent draft, which may be null. Otherwise the
     * stored order is used, and the draft is the fallback when it is absent.
     */
    public Single getOrderOrLocalDraft(String orderId, String storeId, boolean strict) {
        if (TextUtils.isEmpty(orderId)) {
            return Single.just(findRecentDraftOrder(storeId, strict));
        }

        return loadOrder(orderId).map(r -> fallbackToRecentDraft(orderId, storeId, strict, r));
    }

    public Single getAvailableFreeItems(String orderId, String storeId) {
        // Both ids are required and are checked before any request is made.
        if (orderId == null)
            return Single.error(new NullPointerException("getAvailableFreeItems: orderId is null"));
        if (storeId == null)
            return Single.error(new NullPointerException("getAvailableFreeItems: storeId is null"));

        return Application.getAppComponent().checkoutRepository().getAvailableFreeItems(orderId, storeId)
                .map(r -> extractFreeItems((FreeItemsResponse) r));
    }

    /**
     * Unwraps the response's data field, as do fetchOrderList and the extract helpers below.
     */
    public Single<Order> fetchOrderStatus(String checkoutResultId) {
        return Application.getAppComponent().orderRepository().getOrderStatus(checkoutResultId)
                .map(r -> extractCheckoutResult((OrderInfoResponse) r));
    }

    public Single<List<OrderDto>> fetchOrderList(Integer offset, Integer limit) {
        return Application.getAppComponent().orderRepository().getOrders(offset, limit)
                .map(r -> extractOrderList((HistoryResponse) r));
    }

    /**
     * Runs only when the restore Single is subscribed. Listeners get ORDER_UPDATED with whatever
     * is stored at that moment, which may be null.
     */
    private OrderDto restoreOrderFromModel(String orderId) throws Exception {
        Logger.infoWithTag(LOG_TAG, "Restoring order from model " + orderId);
        final OrderDto order = getCachedOrder(orderId);
        Logger.infoWithTag(LOG_TAG, "Restored order from model " + order);
        CartEvents.getInstance().post(CartEvents.ORDER_UPDATED, order);
        return order;
    }

    /**
     * The order is removed from the store before success is emitted, so subscribers already see
     * the store without it.
     */
    private void onOrderDeleted(String orderId, ReplaySubject<String> subject, ApiResponse response) {
        Analytics.trackOrderDeleted();
        orderCache.remove(orderId);
        subject.onNext("Delete success");
        subject.onCompleted();
    }

    /**
     * Passes the untyped extras list on to the typed builder.
     */
    private String describeOutOfStockItems(OrderDto order, ErrorCode errorCode, String detailedMessage, List errorExtras) {
        return buildOutOfStockMessage(order, errorCode, detailedMessage, errorExtras);
    }

    private String buildOutOfStockMessage(OrderDto order, ErrorCode errorCode, String detailedMessage, List<ErrorExtras> errorExtras) {
        // Only an INVENTORY_ITEM_ENDED error that has extras gets the detailed item lists. Any
        // other error keeps the server's message unchanged.
        if (errorCode != ErrorCode.INVENTORY_ITEM_ENDED || errorExtras == null || errorExtras.isEmpty())
            return detailedMessage;

        List<String> outOfStock = new ArrayList<>();
        List<String> notEnoughInStock = new ArrayList<>();
        String partiallyAvailable = Application.getInstance().getString(R.string.orderDetails_label_outof);

        for (ErrorExtras obj : errorExtras) {
            // An entry whose item or modifier name cannot be found is still listed, with an empty
            // name.
            String unavailable = "";
            if (obj instanceof UnavailableOrderItemDto) {
                UnavailableOrderItemDto p = (UnavailableOrderItemDto)obj;
                OrderItemDto item = order.findItemById(p.orderItemId);
                if (item != null)
                    unavailable = item.name;
                // A null or zero available value counts as fully out of stock. Anything else
                // counts as partly available.
                if (p.availableValue == null || p.availableValue.compareTo(BigDecimal.ZERO) == 0) {
                    outOfStock.add(unavailable);
                } else {
                    String availableStr = FormatHelper.formatNumberOrNull(p.availableValue, null, true);
                    // Without the ordered item there is no ordered count, so the bare available
                    // number is shown.
                    String orderedStr = item != null ?
                            FormatHelper.formatNumberOrNull(BigDecimal.valueOf(item.quantity.intValue()), null, true) : null;
                    if (!TextUtils.isEmpty(orderedStr))
                        availableStr = String.format(partiallyAvailable, availableStr, orderedStr);
                    notEnoughInStock.add(unavailable + " " + availableStr);
                }
            } else if (obj instanceof UnavailableModifierDto) {
                UnavailableModifierDto p = (UnavailableModifierDto)obj;
                OrderItemDto item = order.findItemById(p.orderItemId);
                // The modifier's name comes from the store's menu item. If the order item or the
                // menu item is missing, the name stays empty.
                MenuItem3 menuItem = item != null ? MenuModel.getInstance().getMenuItem(order.getStoreId(), item.menuItemId) : null;
                OrderModifierDto modifier = item != null ? item.findModifier(p.originalModifierId) : null;
                if (menuItem != null)
                    unavailable = menuItem.getModifierName(p.originalModifierId);
                if (p.availableValue == null || p.availableValue.compareTo(BigDecimal.ZERO) == 0) {
                    outOfStock.add(unavailable);
                } else {
                    String availableStr = FormatHelper.formatNumberOrNull(p.availableValue, null, true);
                    String orderedStr = modifier != null ?
                            FormatHelper.formatNumberOrNull(BigDecimal.valueOf((long) modifier.quantity.intValue() * item.quantity.intValue()), null, true) : null;
                    if (!TextUtils.isEmpty(orderedStr))
                        availableStr = String.format(partiallyAvailable, availableStr, orderedStr);
                    notEnoughInStock.add(unavailable + " " + availableStr);
                }
            }
        }

        // The partly available block comes before the out-of-stock block, and both are appended
        // after any server message.
        String outOfStockStr = "";
        if (notEnoughInStock.size() > 0)
            outOfStockStr += String.format(Application.getInstance().getString(R.string.orderDetails_label_partiallyAvailable), TextUtils.join("\n", notEnoughInStock));
        if (outOfStock.size() > 0)
            outOfStockStr += String.format(Application.getInstance().getString(R.string.orderDetails_label_outOfStock), TextUtils.join("\n", outOfStock));

        return TextUtils.isEmpty(detailedMessage) ? outOfStockStr : detailedMessage + outOfStockStr;
    }

    /**
     * Only ORDER_PAYMENT_INPROCESS triggers recovery. The pending payment is resolved for the
     * order's store, and then checkout is sent once more.
     */
    private Single recoverFromPaymentInProcess(String orderId, OrderDto order, Throwable e) {
        if (e instanceof PosErrorContainer && ((PosErrorContainer)e).containsError(ErrorCode.ORDER_PAYMENT_INPROCESS)) {
            return Application.getAppComponent().checkoutRepository().resolvePaymentInProcess(orderId, order.getStoreId())
                    .flatMap(r -> retryOrderCheckout(order, (ApiResponse) r));
        }

        return Single.error(e);
    }

    /**
     * The resolve response is ignored. The second checkout has no recovery of its own, so a
     * repeated payment-in-process error reaches the caller.
     */
    private Single retryOrderCheckout(OrderDto order, ApiResponse r) {
        return Application.getAppComponent().checkoutRepository()
                .checkout(order, (e, m, l) -> describeOutOfStockItems(order, e, m, l));
    }

    /**
     * The tip is stored in pointsSpent, and only when the order is still in the store.
     */
    private void updateCachedTip(String id, Integer tip, ApiResponse response) {
        OrderDto order = orderCache.get(id);
        if (order != null) {
            order.pointsSpent = tip;
            orderCache.update(order);
        }
    }

    /**
     * After the sync, an order still in DRAFT status is stored again and any other order is
     * removed. ORDER_UPDATED is posted afterwards, so listeners see the synced state.
     */
    private OrderDto updateLocalOrder(OrderDto order, String orderEventId, OrderResponse updated) {
        Logger.infoWithTag(LOG_TAG, "Updating local order " + order);
        Analytics.trackOrderUpdated(orderEventId);
        order.applySync(updated);
        if (order.orderStatus == OrderDto.OrderStatus.DRAFT)
            orderCache.put(order);
        else
            orderCache.remove(order.orderId);
        CartEvents.getInstance().post(CartEvents.ORDER_UPDATED, order);
        Logger.infoWithTag(LOG_TAG, "Updated local order " + order);
        return order;
    }

    private static OrderDto extractUpdatedOrder(Func1 p, ApiResponse r) {
        return (OrderDto) p.call((OrderResponse) r.data);
    }

    /**
     * Called through the main handler, because it opens a dialog.
     */
    private static void reportError(Throwable e) {
        ErrorMapper.showErrorDialogFromApp(e);
    }

    /**
     * The lookup runs at subscription, so it reflects the store at that moment. It yields null
     * when the order is absent.
     */
    public Single<OrderDto> loadOrder(final String orderId) {
        return Single.fromCallable(() -> loadCachedOrder(orderId));
    }

    private OrderDto loadCachedOrder(String orderId) throws Exception {
        return orderCache.get(orderId);
    }

    private static Call getSyncResponseCall(String orderId) {
        return DeviceUtils.getApi().getSyncResponse(orderId, AuthHelper.getToken(), orderId);
    }

    private static Call getOrderByIdCall(String id) {
        return DeviceUtils.getApi().getOrderById(id, AuthHelper.getToken(), id);
    }

    /**
     * The request body carries the id, payment type, amount and tip, and the token is read when
     * the call is built.
     */
    private static Call updatePaymentPropertiesCall(String id, OrderDto.PaymentType type, BigDecimal amount, BigDecimal tip) {
        final PaymentPropertiesRequest body = new PaymentPropertiesRequest(id, type, amount, tip);
        String auth = AuthHelper.getToken();
        return DeviceUtils.getApi().updatePaymentProperties(body, auth, id);
    }

    /**
     * Because the subject replays, late subscribers also receive this error.
     */
    private static void onDeleteError(ReplaySubject<String> subject, Throwable e) {
        Logger.error(e.getLocalizedMessage());
        subject.onError(e);
    }

    private static List extractFreeItems(FreeItemsResponse r) {
        return r.data.items;
    }

    private static Order extractCheckoutResult(OrderInfoResponse r) {
        return r.data;
    }

    private static List<OrderDto> extractOrderList(HistoryResponse r) {
        return r.data;
    }

    /**
     * The new order is returned but not stored.
     */
    private static OrderDto createOrderFromResponse(String id, OrderInfoResponse r) {
        OrderDto order = new OrderDto(id);
        order.applyVo(r.data);
        return order;
    }

    /**
     * The sync is applied to the stored draft object itself. The order is removed once it is no
     * longer DRAFT, and it is not put back while it stays a draft.
     */
    private OrderDto applyOrderUpdate(OrderDto order, String id, ApiResponse r) {
        order.applySync((OrderResponse) r.data);
        if (order.orderStatus != OrderDto.OrderStatus.DRAFT)
            orderCache.remove(id);
        return order;
    }

    /**
     * The order is removed first, because checkout has placed it. A null result is logged and
     * still handed to applyVo.
     */
    private OrderDto applyCheckoutResult(String id, OrderDto order, OrderInfoResponse r) {
        orderCache.remove(id);
        Order remoteOrder = r.data;
        if (remoteOrder == null) {
            Logger.logException(new NullPointerException("Server returned null result on checkout"));
        }
        order.applyVo(remoteOrder);
        return order;
    }

    /**
     * The order argument is not used. Only the id is sent to placeOrder.
     */
    private static Single loadPaymentForOrder(String id, OrderDto r) {
        return Application.getAppComponent().checkoutRepository().placeOrder(id);
    }

    private Single checkoutDraftOrder(OrderDto order) {
        return checkoutOrder(order, false);
    }

    /**
     * The result is stored only when a local order existed. An order created here from the id is
     * returned without being stored.
     */
    private OrderDto mergeCheckoutResult(OrderDto localOrder, String orderId, OrderInfoResponse r) {
        OrderDto result = localOrder;
        if (result == null) {
            result = new OrderDto(orderId);
        }
        result.applyVo(r.data);
        if (localOrder != null) {
            orderCache.put(result);
        }
        return result;
    }

    private static OrderDto extractOrder(Func1 p, ApiResponse r) {
        return (OrderDto) p.call((OrderResponse) r.data);
    }

    /**
     * Supplies the same checkout Single to the retry helper's factory each time it is called.
     */
    private static Single passThrough(Single r) {
        return r;
    }

    /**
     * User-cancel errors are not logged as exceptions, but every error is shown in a dialog on the
     * main thread. Errors that are not POS errors, and a user cancel wrapping
     * INVENTORY_ITEM_ENDED, fall back to the stored order. All others re-sync the order from the
     * server, and if that fails, the stored order is used.
     */
    private static Single recoverFromCheckoutError(Single restoreOrder, String orderId, Func1 p, Throwable e) {
        final UserCancelRetryAction user = e instanceof UserCancelRetryAction ? (UserCancelRetryAction)e : null;
        if (user == null)
            Logger.logException(e);

        Application.mainHandler.post(() -> reportError(e));

        if (!(e instanceof PosErrorContainer) && !(e instanceof PosException))
            return restoreOrder;

        if (user != null && user.originalError instanceof PosErrorContainer) {
            PosErrorContainer container = (PosErrorContainer)user.originalError;
            if (container.containsError(ErrorCode.INVENTORY_ITEM_ENDED))
                return restoreOrder;
        }

        return NetworkCalls.execute(() -> fetchSyncResponse(orderId))
                .map(r -> extractSavedOrder(p, (ApiResponse) r))
                .onErrorResumeNext(error -> logAndPassThrough(restoreOrder, (Throwable) error));
    }

    /**
     * Remote items are matched to local ones by OrderItemDto equality. A match adds the quantities
     * and takes the remote total, so local 2 plus remote 3 gives 5. An unmatched item is appended,
     * and the mutated local order is returned.
     */
    private OrderDto mergeOrderItems(OrderDto remote, OrderDto local) {
        local.futureMenuDate = remote.futureMenuDate;
        List<OrderItemDto> remoteItems = remote.orderItems;
        if (remoteItems != null) {
            for (OrderItemDto item : remoteItems) {
                List<OrderItemDto> localItems = local.orderItems;
                if (localItems == null || !localItems.contains(item)) {
                    if (local.orderItems == null)
                        local.orderItems = new ArrayList<>();

                    local.orderItems.add(item);
                } else {
                    List<OrderItemDto> localItemsList = local.orderItems;
                    int index = localItemsList.indexOf(item);
                    OrderItemDto reverse = localItemsList.get(index);
                    reverse.quantity = reverse.quantity.intValue() + item.quantity.intValue();
                    reverse.totalPrice = item.totalPrice;
                }
            }
        }
        return local;
    }

    /**
     * Builds the same sync call as getSyncResponseCall, for the error-recovery path.
     */
    private static Call fetchSyncResponse(String orderId) {
        return DeviceUtils.getApi().getSyncResponse(orderId, AuthHelper.getToken(), orderId);
    }

    private static OrderDto extractSavedOrder(Func1 p, ApiResponse r) {
        return (OrderDto) p.call((OrderResponse) r.data);
    }

    /**
     * A failed re-sync is logged, and the stored order is restored instead.
     */
    private static Single logAndPassThrough(Single r, Throwable error) {
        Logger.logException(error);
        return r;
    }

    /**
     * A missing stored order falls back to the newest recent draft for the store.
     */
    private OrderDto fallbackToRecentDraft(String orderId, String storeId, boolean strict, OrderDto r) {
        if (r == null) {
            Logger.warnWithTag(LOG_TAG, "Couldn't find local draft order by id " + orderId);
            return findRecentDraftOrder(storeId, strict);
        }

        return r;
    }

    public OrderDto getCachedOrder(String orderId) {
        return orderCache.get(orderId);
    }

    // can return null
    public OrderDto findRecentDraftOrder(String storeId, boolean strict) {
        // In strict mode, an empty store id returns null and only that store's orders are
        // considered. Otherwise the code falls back to all stored orders when the id is empty or
        // matches nothing.
        Logger.infoWithTag(LOG_TAG, "Searching recent local draft order with store id " + storeId + " strict flag " + strict);

        // Drafts created before this moment are treated as stale.
        final Date blacklistMinDate = new Date(new Date().getTime() - DAY_IN_MILLIS);
        OrderDto latest = null;

        List<OrderDto> orderStorage = null;
        if (strict) {
            if (!TextUtils.isEmpty(storeId)) {
                orderStorage = orderCache.filter(item -> hasStoreId(storeId, item));
            }
            else {
                return null;
            }
        }
        else {
            if (!TextUtils.isEmpty(storeId)) {
                orderStorage = orderCache.filter(item -> matchesStoreId(storeId, item));
                if (StringUtils.isEmpty(orderStorage)) {
                    orderStorage = orderCache.getAll();
                }
            }
            else {
                orderStorage = orderCache.getAll();
            }
        }

        if (StringUtils.isEmpty(orderStorage))
            return null;

        // Only the first order in the list gets its futureMenuDate refreshed from the menu model
        // for its store, and this happens before stale drafts are evicted.
        orderStorage.get(0).futureMenuDate = MenuModel.getInstance()
                .getFutureMenuDate(orderStorage.get(0).getStoreId());

        for (OrderDto order : orderStorage) {
            Date orderCreated = order.dateCreated;
            // Drafts with no creation date, or older than a day, are evicted from the store and
            // never returned.
            if (orderCreated == null || orderCreated.before(blacklistMinDate)) {
                Logger.warnWithTag(LOG_TAG, "removed from local storage old draft order with id " + order.getId());
                orderCache.remove(order.getId());
                continue;
            }

            Date latestCreated = latest != null ? latest.dateCreated : null;
            // A strictly later creation date wins, so with equal dates the order seen earlier is
            // kept. For example, drafts from 10:00 and 12:00 on the same day give the 12:00 one.
            if (latest == null || latestCreated == null || latestCreated.before(orderCreated))
                latest = order;
        }

        if (latest != null)
            Logger.infoWithTag(LOG_TAG, "Found recent local draft order with id " + latest.orderId);
        else
            Logger.infoWithTag(LOG_TAG, "Couldn't find any recent local draft orders");

        return latest;
    }

    /**
     * Both store matchers use Objects.equals. The callers never pass an empty store id here.
     */
    private static Boolean hasStoreId(String storeId, OrderDto order) {
        return Objects.equals(storeId, order.getStoreId());
    }

    private static Boolean matchesStoreId(String storeId, OrderDto order) {
        return Objects.equals(storeId, order.getStoreId());
    }

    /**
     * Groups reservations by planId and skips entries with an empty planId. It returns null rather
     * than an empty map. For example, planIds A, A, B and an empty one give A with two entries and
     * B with one.
     */
    private static Map groupItemsByCategory(ReservationsResponse histories) {
        List<ReservationDto> his = histories.data.items;

        if (his == null) {
            return null;
        }

        Map<String, List<ReservationDto>> map = new HashMap<>();
        for (ReservationDto histo : histories.data.items) {
            if (TextUtils.isEmpty(histo.planId)) {
                continue;
            }

            List<ReservationDto> orderItems = map.get(histo.planId);
            if (orderItems == null) {
                orderItems = new ArrayList<>();
                map.put(histo.planId, orderItems);
            }
            orderItems.add(histo);
        }

        return map.size() > 0 ? map : null;
    }

    public Single fetchOrderHistory(String storeId, String receiptLastDigits, Date fromDate, Date toDate) {
        // Only the store id is checked. The receipt digits and dates are passed on as given.
        if (TextUtils.isEmpty(storeId)) {
            return Single.error(new NullPointerException("storeId is null"));
        }

        return Application.getAppComponent().reservationRepository().getReservations(storeId, receiptLastDigits, fromDate, toDate)
                .map(r -> groupItemsByCategory((ReservationsResponse) r));
    }

    public Calendar getCalendar() {
        // Returns a new Calendar for the current time, in the default zone and locale, on each
        // call.
        return Calendar.getInstance();
    }

    public void cacheOrder(OrderDto order) {
        // Stores the order as given, without the draft merge that saveOrder does.
        orderCache.put(order);
    }

    public void clearAllOrders() {
        // Unlike clearCache, this clears the list returned by getAll rather than calling clear on
        // the store.
        orderCache.getAll().clear();
    }

    /**
     * Fetches the placed order (Orders/GetOrder); the answer carries it under "data".
     */
    public Single getOrderStatus(String orderId) {
        // Unlike fetchOrderStatus, the result is not mapped, so subscribers receive the whole
        // response.
        return NetworkCalls.asyncCall(() -> getOrderByIdCall(orderId));
    }

    /**
     * Fetches one page of the customer's placed orders (Profile/GetHistory).
     */
    public Single getOrders(Integer offset, Integer limit) {
        // The token is read when the call is built inside the lambda.
        return NetworkCalls.asyncCall(() -> DeviceUtils.getProfileService().getHistory(offset, limit, AuthHelper.getToken()));
    }

    /**
     * Forgets the items the last check against the menu found unavailable; the check has already
     * taken them out of the order's items.
     */
    public void removeInvalidItems(String orderId) {
        // A missing order is a no-op. Otherwise the cleared list is written back with put.
        OrderDto order = getCachedOrder(orderId);
        if (order == null)
            return;

        order.unavailableOrderItems = null;
        orderCache.put(order);
    }
}
