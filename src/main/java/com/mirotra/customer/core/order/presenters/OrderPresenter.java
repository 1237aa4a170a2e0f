/*
 * Presents one existing order, fixed by the id given at construction, by turning screen callbacks
 * into calls on an OrderNavigator and on the order model or order API reached through
 * Application.getAppComponent(). A successful loadOrder fills the two pieces of shared state:
 * payment, the store's payment processor, and order, the mapped view Order that most getters and
 * navigation actions read. Both fields start null. Most lifecycle, close and edit events only ask
 * the navigator to reload order details. Cancel, repeat and points each show loading, call the
 * backend, then update or leave the screen. Status events for the order arrive through the
 * listener registered in the constructor, and each one triggers a fresh load whose result is
 * shown.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.common.views.floorplan.TableView;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderIdChangeDto;
import com.mirotra.customer.core.order.network.dtos.OrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import app.floorplan.FloorPlanItem;

import app.dto2.OrderStatusEvent;

import rx.Single;

import api.ApiResponse;

import modifier.ItemAmount;
import modifier.MenuItem2;

import legal.LegalDocumentArgs;

import order.OrderNavigator;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderPresenter implements OrderView, OrderStatusNotifier.OrderStatusListener {
    /**
     * Navigation, loading indicators and error display all go through this navigator.
     */
    private final OrderNavigator navigator;
    /**
     * Fixed for the presenter's life; it keys the status listener and the fetch, delete and points
     * calls.
     */
    private final String orderId;
    /**
     * Cached view order, set by loadOrder or onOrderUpdated; each reader here checks it for null
     * first.
     */
    private Order order;
    /**
     * Store payment processor, assigned only inside loadOrder's chain and read by
     * isPaymentEnabled.
     */
    private BasePaymentProcessor payment;

    public OrderPresenter(OrderNavigator navigator, String orderId) {
        this.navigator = navigator;
        this.orderId = orderId;
        // Registers with the shared notifier under this order's id; onOrderStatusChanged is the
        // callback.
        OrderStatusNotifier.getInstance().registerKeyedListener(orderId, this);
    }

    @Override
    public Single loadFreeItems(String s) {
        return null;
    }

    @Override
    public void onFreeItemsChosen(List<FreeOrderItem2> freeItems) {

    }

    @Override
    public void onPromoCodesEditRequested(AddPromoCodeFragment.PromoCodeListener listener) {

    }

    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void onLegalLinkClicked(LegalDocumentArgs legalDocUrl) {

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onNotesRequested() {

    }

    @Override
    public void onPaymentSelected(PaymentInstrument instrument, boolean canAlwaysRedirectToPaymentSuggestion) {

    }

    @Override
    public void onPaymentInfoRequested() {

    }

    @Override
    public void onGuestCountRequested() {

    }

    @Override
    public void onLoadingDismissed() {

    }

    @Override
    public void onDateSelectionRequested() {

    }

    @Override
    public void addItemToOrder(MenuItem2 menuItem2, BigDecimal menuItemPrice, ItemAmount price, String bosId, String modifierListGroupId) {

    }

    @Override
    public void onTableSelectionRequested() {

    }

    @Override
    public void selectAddress(Address2 address_2) {

    }

    @Override
    public void onSplitBill() {

    }

    @Override
    public void onAddressSelectionRequested() {

    }

    @Override
    public void setScrollEnabled(boolean visible) {

    }

    @Override
    public void openPromoCodes() {
        // Only a loaded, payable order opens promo codes; otherwise the call does nothing.
        if (order != null && order.isPayable()) {
            navigator.showPromoCodes(order.getPromoCodes(), false);
        }
    }

    @Override
    public void onPromoCodesConfirmed(List<String> promoCodes) {
        navigator.loadOrderDetails();
    }

    /**
     * Opens the payment with the instrument of the loaded order's payment type for its store's
     * processor, as OrderActivityPresenter does for a placed order.
     */
    @Override
    public void showPaymentScreen() {
        // Before any load has cached an order, checkout is opened with a null instrument.
        navigator.openCheckoutActivity(orderId, order != null ? PaymentInstrument.ofType(order.paymentType, order.store.paymentProcessorType) : null);
    }

    @Override
    public Single getPaymentsStream() {
        return null;
    }

    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void openStoreDetails(Store store) {
        ToastUtils.showTodo();
    }

    @Override
    public void onStoreSelected(Store store) {
        ToastUtils.showTodo();
    }

    @Override
    public void onAddressChanged(Address2 address_2) {
        ToastUtils.showTodo();
    }

    @Override
    public void onDateChanged(Date selectedDate) {

    }

    @Override
    public void setTip(BigDecimal amount) {

    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onNotesEdited(String orderNote, String orderTip) {
        navigator.loadOrderDetails();
    }

    @Override
    public void removeCard(PaymentInstrument payment, boolean newRequest) {

    }

    @Override
    public Single loadCurrentOrder() {
        return null;
    }

    @Override
    public void submitOrderItem(OrderItemDto orderItemDto, StoreDetails2 modelStoreDetails) {

    }

    @Override
    public void setLegalAgreementChecked(boolean legalAgreementChecked) {

    }

    @Override
    public void onReviewRequested(boolean loading) {
        navigator.openLink(orderId, loading);
    }

    @Override
    public void setPartySize(Integer partySize) {

    }

    @Override
    public void onCloseRequested() {
        navigator.loadOrderDetails();
    }

    @Override
    public Single loadFloorplans() {
        if (order == null) {
            // With nothing cached, loads first; loadOrder's setOrder step caches the order, so a
            // later call takes the Single.just branch with no request. Either way the emitted
            // value is the store's floor plan list, not the order.
            return loadOrder().map(loaded -> getOrderItems((Order) loaded));
        } else {
            return Single.just(order.store.floorPlans);
        }
    }

    @Override
    public void onCancelConfirmed() {
        // Loading is shown before the delete; success reloads order details through navigateBack,
        // and failure hides loading and shows a network error.
        navigator.showLoading();
        Application.getAppComponent().orderModel().deleteOrder(orderId).subscribe((res) -> navigateBack(res), this::showLoadError);
    }

    /**
     * The store id returned by the delete is not read.
     */
    private void navigateBack(String prepayedOrderStoreId) {
        navigator.loadOrderDetails();
    }

    private void showLoadError(Throwable throwable) {
        navigator.hideLoading();
        navigator.showNetworkError(throwable);
    }

    @Override
    public String getStoreName() {
        // Returns the store's id, and null when the order, its store or the id is missing.
        return (order == null || order.store == null || order.store.id == null) ? null : order.store.id;
    }

    @Override
    public Single loadReservations() {
        return null;
    }

    @Override
    public void onItemSelected(TableView table, FloorPlanItem record) {

    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Boolean isPaymentEnabled() {
        // Needs a completed loadOrder, since payment is assigned only there; any processor type
        // other than DISABLED_PROCESSOR counts as enabled.
        return payment.processorType != PaymentProcessorType.DISABLED_PROCESSOR;
    }

    @Override
    public Single getAddressStream() {
        // Fails with NotSupportedException on subscription and never emits an address.
        return Single.error(new NotSupportedException());
    }

    @Override
    public void onOrderItemSelected(OrderItemDto item) {

    }

    @Override
    public void setInteractionEnabled(boolean isShown) {
        // The interaction flag drives the navigator's refresh indicator.
        navigator.setRefreshing(isShown);
    }

    @Override
    public void openStore(String title, String message) {
        // The two strings become the title and message of an email.
        navigator.openEmail(title, message);
    }

    @Override
    public void onRefreshStarted() {
        navigator.loadOrderDetails();
    }

    @Override
    public void usePoints(Integer orderId) {
        navigator.showLoading();
        // Calls the order model's setTip with this.orderId and the given Integer, which shadows
        // the field here. Success refetches the order through loadOrderDetails; failure hides
        // loading and shows a network error.
        Application.getAppComponent().orderModel().setTip(this.orderId, orderId).subscribe((response) -> loadOrderDetails((ApiResponse<OrderDto>) response), (t) -> onLoadFailed((Throwable) t));
    }

    @Override
    public void repeatOrder(Order order) {
        navigator.showLoading();
        // Sends the given order's own id, not this presenter's. Success goes to onOrderCancelled
        // with that local order for merging; failure is logged and shown as a load error.
        Application.getAppComponent().orderApi().repeatOrder2(new OrderIdChangeDto(order.orderId)).subscribe((response) -> onOrderCancelled(order, (ApiResponse<OrderDto>) response), (e) -> showError((Throwable) e));
    }

    @Override
    public Date getReservationDate() {
        // The cached order's delivery time serves as the reservation date; null before a load.
        return order != null ? order.deliveryTime : null;
    }

    @Override
    public void onScreenShown() {
        // Like the pause, dismiss, toggle and close events, showing the screen only asks the
        // navigator to reload order details and changes no presenter state.
        navigator.loadOrderDetails();
    }

    @Override
    public void onDismiss() {
        navigator.loadOrderDetails();
    }

    @Override
    public void onPause() {
        navigator.loadOrderDetails();
    }

    @Override
    public void onToggleChanged(boolean appAlwaysRedirectsToPayOrder) {
        navigator.loadOrderDetails();
    }

    @Override
    public Single loadOrder() {
        // setPayment and setOrder run only when a caller subscribes. Their order matters:
        // setPayment reads the network DTO's store before map replaces the DTO with the view
        // Order. setOrder caches the mapped value before subscribers receive it.
        return Application.getAppComponent().orderModel().fetchOrderStatus(orderId)
                .doOnSuccess(this::setPayment)
                .map(OrderPresenter::toOrder)
                    .doOnSuccess(this::setOrder);
    }

    @Override
    public void onSignInRequired() {

    }

    private void setPayment(com.mirotra.customer.core.order.network.dtos.Order order) {
        // Receives the raw network DTO, so the processor comes from the network store.
        payment = order.store.getPaymentProcessor2();
    }

    private static Order toOrder(com.mirotra.customer.core.order.network.dtos.Order order) {
        // Mapping uses the app component's order mapper; static because it reads no presenter
        // state.
        return Application.getAppComponent().orderMapper().createOrder(order);
    }

    private void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public DialogInterface.OnClickListener getOptionClickListener() {
        return null;
    }

    @Override
    public void onOrderTypeChanged(OrderDto.OrderType type) {

    }

    @Override
    public void onPromoCodeApplied(String promoCode) {
        navigator.loadOrderDetails();
    }

    @Override
    public void onPromotedPaymentSelected(PaymentInstrument payment, boolean allowRedirect) {
        ToastUtils.showTodo();
    }

    @Override
    public void onHistoryClicked() {
        navigator.openHistory();
    }

    @Override
    public void showNotes() {
        // Requires a loaded order; before loadOrder has completed this does nothing.
        if (order != null) {
            navigator.showNotes(order.note, false);
        }
    }

    @Override
    public void onOrderStatusChanged(OrderStatusEvent event) {
        // Each status event runs a full loadOrder, refreshing both cached order and payment. The
        // loaded order is shown; failures are only logged.
        loadOrder().subscribe(loaded -> navigator.showOrder((Order) loaded), throwable -> Logger.logException((Throwable) throwable));
    }

    private void onLoadFailed(Throwable throwable) {
        navigator.hideLoading();
        navigator.showNetworkError(throwable);
    }

    private void loadOrderDetails(ApiResponse<OrderDto> response) {
        // The points response is not read. The order status is fetched again and passed to
        // onOrderUpdated, and fetch errors go straight to the navigator's load error display.
        Application.getAppComponent().orderModel().fetchOrderStatus(orderId).subscribe((order) -> onOrderUpdated(order), navigator::showLoadError);
    }

    private void onOrderUpdated(com.mirotra.customer.core.order.network.dtos.Order order) {
        // Updates the cached order in place, or caches the mapped order when none has been loaded
        // yet.
        if (this.order == null) {
            this.order = toOrder(order);
        } else {
            this.order.updateFrom(order);
        }
        // After the cache is updated or first filled, the navigator is closed, loading is hidden
        // and the cached order is handed to updateOrderItem.
        navigator.close();
        navigator.hideLoading();
        navigator.updateOrderItem(this.order);
    }

    private void onOrderCancelled(Order order, ApiResponse<OrderDto> response) {
        // A null response or null data leaves stored orders and navigation untouched.
        if (response != null && response.data != null) {
            // All saved orders are cleared before the server's copy, merged with local details, is
            // saved.
            Application.getAppComponent().orderModel().clearAllOrders();
            Application.getAppComponent().orderModel().saveOrder(mergeOrderDetails(response.data, order));
            // Opens the map for the store id of the server's returned order.
            navigator.openMap(response.data.getStoreId());
            // close is called only when the navigator is an OrderHolderFragment.
            if (navigator instanceof OrderHolderFragment) {
                navigator.close();
            }
        }
    }

    // Copies the store, order type and per-item name and note of the local order into the server's copy.
    private OrderDto mergeOrderDetails(OrderDto orderDto, Order order) {
        // Mutates and returns the server copy. Items are paired by position: with server items A,
        // B and local items X, Y, A takes X's name and note and B takes Y's. The loop runs over
        // the server list, so the local list must be at least as long.
        orderDto.store = order.store;
        orderDto.orderType = order.orderType;
        List<OrderItemDto> orderItems = orderDto.orderItems;
        // If either list is null or empty, only store and order type are copied.
        if (orderItems != null && orderItems.size() > 0) {
            List<OrderItem2> orderItems2 = order.orderItems;
            if (orderItems2 != null && orderItems2.size() > 0) {
                for (int i = 0; i < orderDto.orderItems.size(); i++) {
                    OrderItemDto modifierOptionId2 = orderDto.orderItems.get(i);
                    OrderItem2 orderItem2 = order.orderItems.get(i);
                    modifierOptionId2.name = orderItem2.name;
                    modifierOptionId2.note = orderItem2.note;
                }
            }
        }
        return orderDto;
    }

    private static List getOrderItems(Order order) {
        // Serves as loadFloorplans' map step, so the loaded order's store must be set.
        return order.store.floorPlans;
    }

    private void showError(Throwable th) {
        Logger.logException(th);
        navigator.showLoadError(th);
    }

    @Override
    public void onViewReady(boolean openCheckout) {
        // openCheckout is not read; start-up is the same as onScreenShown, a reload of order
        // details.
        onScreenShown();
    }

    /**
     * A placed order is paid on the payment screen.
     */
    @Override
    public void onPayClicked() {
        showPaymentScreen();
    }

    @Override
    public boolean isStoreRowVisible() {
        return order != null && order.store != null;
    }

    /**
     * A placed order keeps its store.
     */
    @Override
    public void navigateToAddress(String storeId, String storeName) {
        ToastUtils.showNotSupported();
    }

    /**
     * Gifts are chosen while the order is a draft.
     */
    @Override
    public void openGifts() {
        ToastUtils.showNotSupported();
    }
}
