/*
 * Declares the actions and queries an order screen calls on its presenter. It extends six fragment
 * callback interfaces, so one implementation answers the floor plan, store list, payment
 * instrument and free items fragments and both promo code fragments. Streams are raw rx Single
 * values, so callers cast what they emit, as OrderPresenter casts loaded values to Order.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.fragments.FloorPlanFragment;
import com.mirotra.customer.core.order.fragments.OrderFreeItemsFragment;
import com.mirotra.customer.core.order.fragments.PromoCodesFragment;
import com.mirotra.customer.core.order.fragments.StoreListSelectionFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import modifier.ItemAmount;
import modifier.MenuItem2;

import rx.Single;

import legal.LegalDocumentArgs;

import java.math.BigDecimal;
import java.util.Date;

public interface OrderView extends FloorPlanFragment.FloorPlanHost, StoreListSelectionFragment.StoreSelectionListener, PaymentInstrumentFragment.PaymentHost, OrderFreeItemsFragment.FreeItemsListener, PromoCodesFragment.PromoCodesCallback, AddPromoCodeFragment.PromoCodeListener {
    /**
     * Spends the given number of loyalty points on the order the implementation holds.
     */
    void usePoints(Integer points);

    /**
     * The order passed in need not be the one the implementation holds; OrderPresenter sends that
     * order's id and merges its local details into the server's reply.
     */
    void repeatOrder(Order order);

    void handleError(Throwable th);

    void onOrderTypeChanged(OrderDto.OrderType orderType);

    void onScreenShown();

    void onDismiss();

    void openPromoCodes();

    /**
     * OrderPresenter answers false.
     */
    boolean isReadOnly();

    void onDateChanged(Date date);

    void setLegalAgreementChecked(boolean isChecked);

    void removeCard(PaymentInstrument payment, boolean complete);

    void submitOrderItem(OrderItemDto item, StoreDetails2 storeDetails);

    void onPaymentInfoRequested();

    void onTableSelectionRequested();

    /**
     * Boxed result; OrderPresenter derives it from the payment processor cached by loadOrder, so
     * that load must have completed first.
     */
    Boolean isPaymentEnabled();

    void addItemToOrder(MenuItem2 selectedItem, BigDecimal bigDecimal, ItemAmount modifierEffect, String modifierId, String modifierOptionId);

    void onRefreshStarted();

    void setTip(BigDecimal tip2);

    void onCloseRequested();

    void onNotesRequested();

    void onAddressSelectionRequested();

    void onSignInRequired();

    /**
     * Streams are of type Single, and an implementation may return null instead of a stream, as the
     * shown presenter does. Callers should check before subscribing.
     */
    Single loadCurrentOrder();

    void onHistoryClicked();

    void onToggleChanged(boolean checked);

    /**
     * In OrderPresenter, subscribing performs the load, caches the payment processor and mapped
     * Order as side effects, and emits the Order.
     */
    Single loadOrder();

    /**
     * Redeclares, as a raw Single, a method from one of the extended fragment interfaces.
     */
    @Override
    Single getPaymentsStream();

    void showPaymentScreen();

    void onRefreshFinished();

    void onLegalLinkClicked(LegalDocumentArgs linkUrl);

    void onOrderItemSelected(OrderItemDto item);

    /**
     * OrderPresenter returns the store's id here, or null before a load.
     */
    String getStoreName();

    void onDateSelectionRequested();

    /**
     * Also redeclared from an extended fragment interface.
     */
    @Override
    void onPaymentSelected(PaymentInstrument payment, boolean allowRecursion);

    void onLoadingDismissed();

    void setScrollEnabled(boolean visible);

    void selectAddress(Address2 address);

    void setInteractionEnabled(boolean enabled);

    /**
     * OrderPresenter forwards the two strings as the title and message of navigator.openEmail.
     */
    void openStore(String storeId, String storeName);

    void showNotes();

    void onGuestCountRequested();

    void onSplitBill();

    /**
     * OrderPresenter answers true.
     */
    boolean isReady();

    void onNotesEdited(String orderNote, String orderTip);

    /**
     * OrderPresenter returns the id it was constructed with.
     */
    String getOrderId();

    void setPartySize(Integer integer);

    void onPause();

    /**
     * The shown implementation deletes the order and then navigates.
     */
    void onCancelConfirmed();

    /**
     * May be null; OrderPresenter returns null.
     */
    DialogInterface.OnClickListener getOptionClickListener();

    /**
     * OrderPresenter passes the flag, together with the order id, to navigator.openLink.
     */
    void onReviewRequested(boolean editable);

    /**
     * Starts the screen; openCheckout opens the placed order's checkout instead of the draft.
     */
    void onViewReady(boolean openCheckout);

    void onPayClicked();

    /**
     * OrderPresenter shows the row only once a cached order has a store.
     */
    boolean isStoreRowVisible();

    void navigateToAddress(String storeId, String storeName);

    void openGifts();
}
