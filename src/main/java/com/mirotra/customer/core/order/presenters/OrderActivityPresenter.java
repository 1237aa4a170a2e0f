/*
 * Runs one order screen. It loads an order draft, its store and the customer's profile into an
 * in-memory OrderVo, shows it through the OrderNavigator, and turns each user edit into a new
 * OrderDto. That DTO is either cached locally through OrderModel or sent by saveAndSync, whose
 * answer is merged back with updateFrom. The pay flow asks the OrderVo for its next missing step
 * and opens the matching prompt. Only CONFIRM and PAY go on to check the menu items and the
 * profile's contact before checking out. Handlers that read fields of order assume loadOrder has
 * already set it through completeOrderEdition.
 */
package com.mirotra.customer.core.order.presenters;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import analytics.Analytics;
import api.ApiResponse;
import rx.Single;
import rx.Observable;
import rx.Emitter;
import app.cart.MenuModel;
import com.google.gson.Gson;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.common.analytics.firebase.AnalyticsEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CartEvents;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.ActionTracker;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.misc.MenuAction;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.floorplan.TableView;
import com.mirotra.customer.core.legal.fragments.ShowWebFragment;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.order.errors.OrderItemsInvalidException;
import com.mirotra.customer.core.order.fragments.AddPromoCodeFragment;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.network.dtos.FreeOrderItem2;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.DelayOption;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.order.vo.OrderDetailsVo;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.DeliveryZone;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.PaymentTypeSetting;
import com.mirotra.customer.core.store.network.dtos.SelectedStore;
import com.mirotra.customer.core.store.network.dtos.StoreAddress;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.mirotra.customer.core.store.network.dtos.StoreGroup;
import com.yumasoft.ypos.tashkent.customer.R;

import app.floorplan.FloorPlanItem;
import legal.LegalDocumentArgs;
import modifier.ItemAmount;
import modifier.MenuItem2;
import order.OrderNavigator;
import app.auth.response.ResponseWrapper;
import rx.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

/**
 * Presenter for one order screen. It keeps the current OrderVo in memory, writes each user change
 * back through the order repository, and sends results to the navigator. It registers for
 * ORDER_CHANGED cart events when it is built, and leaves them in onDetach.
 */
public class OrderActivityPresenter implements OrderView, CartEvents.EventListener {
    /**
     * Tag passed to the tagged Logger calls below, so their lines can be filtered per presenter.
     */
    public static final String TAG = "OrderActivityPresenter";

    /**
     * Set by the inject call in the constructor, so it can be used by every method that runs after
     * construction.
     */
    @Inject
    OrderModel orderRepository;
    /**
     * Receives every UI command. Most results, errors and navigation of this presenter end in a
     * call on it.
     */
    private final OrderNavigator view;
    /**
     * Only reported through isReadOnly. Nothing in this class reads it to block an edit.
     */
    private final boolean readOnly;
    /**
     * Starts as the constructor value and can be replaced later by a loaded draft, by
     * completeOrderEdition or by a sync answer whose store differs. getStoreName returns this id.
     */
    private String storeId;
    /**
     * Null until completeOrderEdition assigns it, which is the only place it is set. Methods that
     * may run before that check it for null and fall back to the cached DTO.
     */
    private OrderVo order;
    /** The payment method of a placed order loaded by id, which its Pay opens the payment with. */
    private PaymentInstrument placedOrderInstrument;
    /**
     * May change after a draft is loaded, and is null when the store has no draft. Repository
     * calls and cache lookups in this class are keyed by it.
     */
    private String orderId;
    /**
     * Handed to the OrderVo factory when the order is built. It is not used elsewhere.
     */
    private final String customerId;
    /**
     * Brackets the delivery-zone request in onAddressSelectionRequested. runAsync starts the
     * action and trackAction marks it done.
     */
    private final ActionTracker actionTracker = new ActionTracker();
    /**
     * Saved addresses from the profile, filled by buildOrderVo and never left null there.
     * showAddressOptions lists them, and selectAddress appends new ones to them.
     */
    private List<Address2> addresses;
    /**
     * Rows of the option dialog last shown. onOptionSelected indexes this list by the clicked
     * position, so it must match the list passed to showOptions.
     */
    private List<MenuAction> dialogItems;
    /**
     * Listener waiting for the next promo code when the edit screen was opened for an existing
     * code. Null means a new code is applied to the order itself.
     */
    private AddPromoCodeFragment.PromoCodeListener pendingCallback;

    /**
     * Injection runs before the listener is registered, so orderRepository is ready before any
     * cart event can arrive. The listener stays registered on the CartEvents singleton until
     * onDetach.
     */
    public OrderActivityPresenter(OrderNavigator view, String orderId, String storeId, boolean readOnly, String customerId) {
        this.view = view;
        this.orderId = orderId;
        this.storeId = storeId;
        this.readOnly = readOnly;
        this.customerId = customerId;

        Application.getAppComponent().inject(this);
        CartEvents.getInstance().addListener(this, CartEvents.ORDER_CHANGED);
    }

    /**
     * Unwraps a Profile from a ValueHolder in the response data. A response carrying anything else
     * ends in a ClassCastException.
     */
    private static Profile getProfileFromResponse(ResponseWrapper response) {
        return (Profile) ((com.mirotra.customer.core.auth.network.dto.ValueHolder) response.data).value;
    }

    /**
     * Clears the time of a delivery order that lies before the cart manager's calendar time,
     * unless the store allows past times. With the calendar at 12:00, a delivery at 11:30 becomes
     * null (as soon as possible), and a dine-in order at 11:30 is left as it is. The same object
     * is returned so calls can be chained.
     */
    private OrderVo clampDeliveryDate(OrderVo order) {
        Calendar scheduledTime = Application.getAppComponent().getCartManager().getCalendar();
        if (order.orderType == OrderDto.OrderType.DELIVERY && order.deliveryTime != null
                && order.deliveryTime.before(scheduledTime.getTime()) && !order.store.allowPastTime) {
            order.deliveryTime = null;
        }
        return order;
    }

    /**
     * Opening the screen only asks the view to load the details. The data arrives through the load
     * methods below.
     */
    @Override
    public void onScreenShown() {
        view.loadOrderDetails();
    }

    @Override
    public String getStoreName() {
        return this.storeId;
    }

    /**
     * Merges the checked-out order into the in-memory one and clears the store's future menu date.
     * It logs the checkout and shows both the done state and the summary. The in-memory order is
     * returned, so loadCurrentOrder emits the merged object.
     */
    private OrderVo onCheckoutCompleted(OrderDto orderDto) {
        order.updateFrom(orderDto);
        MenuModel.getInstance().setFutureMenuDate(order.store.id, null);
        Analytics.logCheckout(order);
        view.showCheckoutDone();
        view.showOrderSummary(order);
        return order;
    }

    /**
     * Reports the error through handleError and returns null, so the onErrorReturn in
     * loadCurrentOrder emits a null value instead of failing.
     */
    private OrderDetailsVo onCheckoutFailed(Throwable throwable) {
        handleError(throwable);
        return null;
    }

    /**
     * Checks run in a fixed order. An unverified contact only asks for verification and keeps the
     * screen open. A closed store shows that store and closes. Every other error, including other
     * PosErrorContainer codes, closes the screen and then shows the network error.
     */
    @Override
    public void handleError(Throwable throwable) {
        if (throwable instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) throwable;

            if (errorContainer.containsError(ErrorCode.CONTACT_NOT_VERIFIED)) {
                view.requestContactVerification();
                return;
            }

            boolean storedClosed = errorContainer.containsError(ErrorCode.STORE_CLOSED);
            if (storedClosed) {
                view.showStoreClosed(order.store);
                view.close();
                return;
            }
        }
        view.close();
        view.showNetworkError(throwable);
    }

    /**
     * Error branch of the pay chain in onPayClicked. Invalid menu items are removed from the
     * stored order before the screen closes. An INVALID_ORDER_STATUS error closes without a
     * message. A PosException carrying CONTACT_NOT_VERIFIED asks for verification and leaves the
     * screen open.
     */
    private void onStepFailed(Throwable throwable) {
        if (throwable instanceof OrderItemsInvalidException) {
            orderRepository.removeInvalidItems(orderId);
            view.close();
        }
        else if (throwable instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) throwable;
            if (errorContainer.containsError(ErrorCode.CONTACT_NOT_VERIFIED)) {
                view.requestContactVerification();
            }
            else if (errorContainer.containsError(ErrorCode.STORE_CLOSED)) {
                view.showStoreClosed(order.store);
                view.close();
            }
            else if (errorContainer.containsError(ErrorCode.INVALID_ORDER_STATUS)) {
                view.close();
            }
            else {
                view.showNetworkError(throwable);
                view.close();
            }
        }
        else {
            // requireVerifiedContact throws a PosException with CONTACT_NOT_VERIFIED, and that
            // error ends in this branch.
            if (throwable instanceof PosException) {
                PosException exception = (PosException) throwable;
                if (exception.getApiError() != null && exception.getApiError() == ErrorCode.CONTACT_NOT_VERIFIED) {
                    view.showVerificationRequired();
                    return;
                }
            }
            view.showNetworkError(throwable);
            view.close();
        }
    }

    /**
     * The address is dropped only when the type really changes, for example DINE_IN to DELIVERY.
     * The past-time clamp runs before the DTO is built, so the synced copy already carries a
     * cleared time.
     */
    @Override
    public void onOrderTypeChanged(OrderDto.OrderType value) {
        if (!order.orderType.equals(value)) {
            order.deliveryAddress = null;
        }

        order.orderType = value;
        clampDeliveryDate(order);
        OrderDto orderUpdate = new OrderDto(order);
        saveAndSync(orderUpdate);
        view.showOrder(order);
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_ORDER_TYPE);
    }

    /**
     * Besides building the VO, this stores the profile's sorted addresses. A null list becomes an
     * empty one, so the address dialog and selectAddress can loop over it without a check.
     */
    private OrderVo buildOrderVo(OrderDto orderDto, Profile profile, StoreDetails store, String customerId) {
        OrderVo order = Application.getAppComponent().getOrderVoFactory().createOrderVo(orderDto, profile, store, customerId);

        addresses = profile.getSortedAddresses();

        if (addresses == null) {
            addresses = new ArrayList<>();
        }

        return order;
    }

    /**
     * Profile load passed the flag true. It is zipped with the store load in loadOrderWithStore.
     */
    private Single fetchSessionState() {
        return Application.getAppComponent().getProfileModel().loadProfile(true);
    }

    /**
     * Success path of loadOrderDetails: merges the fetched order, hides the loading state and
     * redraws.
     */
    private void saveOrderUpdate(OrderDto orderDto) {
        order.updateFrom(orderDto);
        view.hideLoading();
        view.showOrder(order);
    }

    /**
     * With an order in memory its store is reused without a request. Otherwise the order is loaded
     * by id and its store is taken from it. removeCard, payments, floor plans, gifts and modifiers
     * all start from this.
     */
    private Single loadStore() {
        Single fetchOrderObservable;

        if (order == null) {
            fetchOrderObservable = orderRepository.loadOrder(orderId)
                    .map(orderDto -> getOrderStore(orderDto));
        }
        else {
            fetchOrderObservable = Single.just(this.order.store);
        }

        return fetchOrderObservable;
    }

    /**
     * Clearing pendingCallback first makes a code entered next go onto the order, not to a
     * listener left from an earlier edit. With codes present the list is shown; with none the
     * entry screen opens directly.
     */
    @Override
    public void openPromoCodes() {
        if (order == null) {
            return;
        }

        pendingCallback = null;

        if (order.hasPromoCodes()) {
            view.showPromoCodes(order.getPromoCodes(), true);
        }
        else {
            view.openPromoCodeEntry();
        }
    }

    /**
     * Start and finish of a refresh both just reload the details through the view.
     */
    @Override
    public void onRefreshStarted() {
        view.loadOrderDetails();
    }

    @Override
    public void onRefreshFinished() {
        view.loadOrderDetails();
    }

    /**
     * dialogItems is reset even when the method returns early. The picker opens only for dine-in
     * orders with a table, preselecting the current table id or none.
     */
    @Override
    public void onTableSelectionRequested() {
        dialogItems = new ArrayList<>();

        if (!order.isDineInWithTable()) {
            return;
        }

        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_TABLE);

        view.openTableSelection(order.table != null ? order.table.tableId : null, order.isTimeSet());
    }

    /**
     * The order is redrawn before the sync starts. onStoreChanged redraws again when the sync
     * answer arrives.
     */
    @Override
    public void onItemSelected(TableView tableView, FloorPlanItem table) {
        order.table = table;
        OrderDto update = new OrderDto(order);
        view.showOrder(order);
        saveAndSync(update);
        view.loadOrderDetails();
    }

    /**
     * Removes the stored order by id. The screen is not closed here.
     */
    @Override
    public void onCancelConfirmed() {
        orderRepository.removeOrder(orderId);
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sends the value through the repository's setTip call and refetches the order on success. A
     * failure hides the loading state and shows the error.
     */
    @Override
    public void usePoints(Integer table) {
        view.showLoading();
        orderRepository.setTip(orderId, table)
                .subscribe(response -> loadOrderDetails((ApiResponse) response),
                        throwable -> onTableUpdateFailed((Throwable) throwable));
    }

    /**
     * The response itself is ignored. The order is fetched again on the computation scheduler and
     * delivered on the main thread, because saveOrderUpdate touches the view.
     */
    private void loadOrderDetails(ApiResponse response) {
        orderRepository.fetchOrderAsync(orderId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderDto -> saveOrderUpdate((OrderDto) orderDto),
                        throwable -> view.showLoadError((Throwable) throwable));
    }

    /**
     * Failure path of usePoints: loading must be hidden here, since the success path that would
     * hide it never runs.
     */
    private void onTableUpdateFailed(Throwable throwable) {
        view.hideLoading();
        view.showNetworkError(throwable);
    }

    /**
     * The order note is passed to the view's showAddress call. handleOrderStep also routes
     * ENTER_THIRD_PARTY_POINTS here.
     */
    @Override
    public void onNotesRequested() {
        view.showAddress(order.note);
    }

    /**
     * The store comes first because removal goes through that store's payment processor with its
     * id and processor hash. On success onOrderSaved clears the order's instrument. On failure the
     * error is shown and loading hidden.
     */
    @Override
    public void removeCard(PaymentInstrument instrument, boolean refresh) {
        view.showLoading();
        loadStore()
                .flatMap(store -> removeInstrument(instrument, (StoreDetails) store))
                .subscribe(response -> onOrderSaved(refresh, (ApiResponse) response),
                        throwable -> onSaveFailed((Throwable) throwable));
    }

    /**
     * Click handler of the remove row in the action sheet. The dialog argument is not used.
     */
    private void confirmRemoveCard(PaymentInstrument instrument, boolean refresh, DialogInterface dialog) {
        removeCard(instrument, refresh);
    }

    private void onSaveFailed(Throwable throwable) {
        view.showNetworkError(throwable);
        view.hideLoading();
    }

    /**
     * The order's selected instrument is set to null whichever card was removed. The change is
     * synced, the details reload when refresh is set, and the payment screen reopens so a new
     * method can be picked.
     */
    private void onOrderSaved(boolean refresh, ApiResponse response) {
        OrderVo order = this.order;
        order.paymentInstrument = null;

        OrderDto orderUpdate = new OrderDto(order);

        view.showOrder(this.order);
        saveAndSync(orderUpdate);

        if (refresh) {
            view.loadOrderDetails();
        }

        view.showPaymentInfo();
        view.hideLoading();
    }

    /**
     * Delegates to the store's payment processor, passing the store id and processor hash it needs
     * to find the saved card.
     */
    private static Single removeInstrument(PaymentInstrument instrument, StoreDetails store) {
        return store.getPaymentProcessor().removeInstrument(instrument, store.id, store.paymentProcessorHash);
    }

    /**
     * Logs the funnel step and then opens the payment method screen.
     */
    @Override
    public void onPaymentInfoRequested() {
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_PAYMENT_INFO);
        view.showPaymentInfo();
    }

    /**
     * Has two modes. With an order in memory it checks out and finishes the flow. Without one it
     * fetches the placed order by id and keeps its payment method, and errors are handled here and
     * turned into a null value.
     */
    @Override
    public Single loadCurrentOrder() {
        if (order != null) {
            // checkoutById submits the stored draft. The map step merges the server's answer into
            // the in-memory order before emitting it.
            return orderRepository
                    .checkoutById(orderId)
                    .map(response -> onCheckoutCompleted((OrderDto) response));
        }
        else {
            // The instrument is rebuilt from the placed order's payment type and its store's
            // processor type, so showPaymentScreen can work without an OrderVo.
            return orderRepository.fetchOrderStatus(orderId)
                    .map(response -> new OrderDetailsVo(response))
                    .doOnSuccess(details -> placedOrderInstrument = PaymentInstrument.ofType(details.paymentType, details.store.paymentProcessorType))
                    .onErrorReturn(throwable -> onCheckoutFailed(throwable));
        }
    }

    /**
     * Loads the stored order only to see whether its store is open. An open store means it is
     * fetched with fetchOrderAsync, a closed one means it is loaded again with loadOrder. The
     * resulting DTO is then zipped with the profile and the store into the in-memory order.
     */
    @Override
    public Single loadOrder() {
        return orderRepository.loadOrder(orderId)
                .map(orderDto -> isStoreOpen(orderDto))
                .flatMap(open -> loadOrderByFlag(open))
                .flatMap(orderDto -> loadOrderWithStore((OrderDto) orderDto));
    }

    /**
     * zip waits for both the profile and the store before completeOrderEdition runs. If either
     * fails, the whole load fails and order stays as it was.
     */
    private Single loadOrderWithStore(OrderDto orderDto) {
        return Single.zip(fetchSessionState(), Application.getAppComponent().getStoreModel().getStore(orderDto.getStoreId()),
                (profile, store) -> completeOrderEdition(orderDto, (Profile) profile, store));
    }

    /**
     * Fetches the current menu of the order's store and checks the order's items against it.
     */
    private Single loadStoreAndItems(OrderVo orderVo) {
        return MenuModel.getInstance().getMenu(orderVo.store.id)
                .flatMap(items -> validateOrderItems(orderVo, (List) items));
    }

    /**
     * buildOrderItemsFromMenu returns the items that no longer match the menu. An empty list lets
     * the same VO through; otherwise the chain fails with OrderItemsInvalidException, and
     * onStepFailed removes those items.
     */
    private static Single validateOrderItems(OrderVo orderVo, List items) {
        List<String> invalidItems = Application.getAppComponent().getCartManager().buildOrderItemsFromMenu(items, orderVo.orderId);
        if (invalidItems.isEmpty()) {
            return Single.just(orderVo);
        }
        return Single.error(new OrderItemsInvalidException(invalidItems));
    }

    /**
     * true selects fetchOrderAsync and false selects loadOrder, both by the current orderId.
     */
    private Single loadOrderByFlag(Boolean aBoolean) {
        return aBoolean.booleanValue() ? orderRepository.fetchOrderAsync(orderId) : orderRepository.loadOrder(orderId);
    }

    /**
     * A store id given to the constructor wins. The default store id fills it only when it is null
     * or empty.
     */
    private void setStoreIdIfAbsent(String s) {
        if (TextUtils.isEmpty(storeId)) {
            storeId = s;
        }
    }

    /**
     * The flag tells the repository that no default store was found. The field storeId is passed,
     * not the argument, so a constructor store id is used when set.
     */
    private Single loadOrderForStore(String defaultStoreId) {
        boolean empty = TextUtils.isEmpty(defaultStoreId);
        return orderRepository.getOrderOrLocalDraft(orderId, storeId, empty);
    }

    /**
     * Adopts the loaded draft's id and store. A null DTO means there is no draft, and orderId
     * becomes null so onOrderLoaded shows the menu.
     */
    private void applyLoadedOrder(OrderDto orderDto) {
        if (orderDto != null) {
            orderId = orderDto.orderId;
            String loadedStoreId = orderDto.getStoreId();
            if (loadedStoreId != null) {
                storeId = loadedStoreId;
            }
        }
        else {
            orderId = null;
        }
    }

    /**
     * Back from payment, the order opens on the checkout screen: the draft the payment left in the
     * cache is loaded first, so that the screen checks it out (a payment left in process is
     * cancelled on the way) and pays it with its instrument; an order not in the cache is loaded
     * by id. Otherwise the store's draft is looked up and shown.
     */
    @Override
    public void onViewReady(boolean openCheckout) {
        if (openCheckout) {
            // Both outcomes of loadOrder open the checkout screen. After a failed load, order
            // stays null when none was loaded, and loadCurrentOrder takes its by-id path.
            loadOrder().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> view.showOrderPlaced(), throwable -> view.showOrderPlaced());
        } else {
            loadInitialOrder(false);
        }
    }

    /**
     * Steps run in order: resolve the default store id, fill storeId if it is empty, load the
     * draft for it, adopt its ids, then choose the screen in onOrderLoaded.
     */
    private void loadInitialOrder(boolean signInRequired) {
        Application.getAppComponent().getStoreSelectionModel().loadDefaultStoreId()
                .doOnSuccess(id -> setStoreIdIfAbsent(id))
                .flatMap(id -> loadOrderForStore(id))
                .doOnSuccess(orderDto -> applyLoadedOrder((OrderDto) orderDto))
                .subscribe(orderDto -> onOrderLoaded(signInRequired, (OrderDto) orderDto),
                        throwable -> onOrderLoadFailed((Throwable) throwable));
    }

    /**
     * Without any store id the load is reported and logged as StoreNotFoundException.
     * signInRequired hands control to onSignInRequired before any draft is checked.
     */
    private void onOrderLoaded(boolean signInRequired, OrderDto orderDto) {
        if (TextUtils.isEmpty(storeId)) {
            view.showLoadError(new StoreNotFoundException());
            Logger.logException(new StoreNotFoundException());
            return;
        }
        if (signInRequired) {
            onSignInRequired();
            return;
        }
        // The id is copied before the async validation starts, so that request keeps the id it was
        // started with.
        String currentOrderId = orderId;
        if (currentOrderId != null) {
            // The list of invalid items is not used; whether it succeeds or fails, the cart is
            // shown, and its Proceed opens the order form.
            validateCartItems(storeId, currentOrderId)
                    .subscribe(items -> onItemsValidated((List) items),
                            throwable -> onValidationFailed((Throwable) throwable));
        }
        else {
            // Without a draft there is nothing to check out yet; the store's cart is shown.
            view.showMenu();
        }
    }

    /**
     * Both outcomes of the validation lead to the same menu screen.
     */
    private void onItemsValidated(List items) {
        view.showMenu();
    }

    private void onValidationFailed(Throwable throwable) {
        view.showMenu();
    }

    /**
     * A failed load only hides the loading state. No error is shown.
     */
    private void onOrderLoadFailed(Throwable throwable) {
        view.hideLoading();
    }

    /**
     * Wraps the callback-style menu check in an Observable that buffers. It emits one list of
     * invalid items and then completes, or it fails.
     */
    private Observable validateCartItems(String storeId, String orderId) {
        return Observable.create(emitter -> loadMenuForValidation(storeId, orderId, (Emitter) emitter), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Runs the menu-updated check off the main thread and continues on the main thread. The menu
     * is then fetched whatever the check returned.
     */
    private static void loadMenuForValidation(String storeId, String orderId, Emitter emitter) {
        MenuModel.getInstance().isMenuUpdated(storeId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> onMenuLoaded(storeId, orderId, emitter, (Boolean) loaded),
                        throwable -> emitter.onError((Throwable) throwable));
    }

    /**
     * The loaded flag is not read. Any menu fetch error is passed to the emitter.
     */
    private static void onMenuLoaded(String storeId, String orderId, Emitter emitter, Boolean loaded) {
        MenuModel.getInstance().getMenu(storeId)
                .subscribe(items -> emitInvalidItems(orderId, emitter, (List) items),
                        throwable -> emitter.onError(throwable));
    }

    /**
     * Emits the invalid items for the order against the given menu, then completes the stream.
     */
    private static void emitInvalidItems(String orderId, Emitter emitter, List items) {
        emitter.onNext(Application.getAppComponent().getCartManager().buildOrderItemsFromMenu(items, orderId));
        emitter.onCompleted();
    }

    /**
     * The flag is forwarded as the view's loading state.
     */
    @Override
    public void setScrollEnabled(boolean visible) {
        view.setLoadingState(visible);
    }

    /**
     * storeId and storeName are used only when no order is in memory. With an order, its store
     * group, type filter value and time choose the list.
     */
    @Override
    public void navigateToAddress(final String storeId, String storeName) {
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_ADDRESS);
        // The store list opens for the store's group and the order's type (the first commit's
        // openStoreSelection had no other screen); without an order, the store's details.
        if (order != null) {
            view.openAddressSearch(order.store.group.id, order.orderType.filterValue, order.deliveryTime);
            return;
        }

        view.openEmail(storeId, storeName);
    }

    /**
     * Floor plans come from the store resolved by loadStore.
     */
    @Override
    public Single loadFloorplans() {
        return loadStore().map(store -> getFloorPlans((StoreDetails) store));
    }

    /**
     * Saved payment methods are synced for the resolved store and merged into its payment types.
     */
    @Override
    public Single getPaymentsStream() {
        return loadStore().flatMap(store -> loadStoreInstruments((StoreDetails) store));
    }

    /**
     * The processor syncs the saved instruments for this store first; the list is then built from
     * them.
     */
    private Single loadStoreInstruments(StoreDetails store) {
        return store.getPaymentProcessor().syncInstruments(store)
                .map(savedInstruments -> buildPaymentInstruments(store, (List) savedInstruments));
    }

    /**
     * Follows the order of supportedPaymentTypes and skips types whose isEnabled is false or null.
     * MOBILE adds a placeholder followed by the saved cards, but only with an active processor and
     * a non-empty hash. For example, with CASH enabled, MOBILE enabled, CARD null and two saved
     * cards, the result is CASH, MOBILE, card 1, card 2.
     */
    private List<PaymentInstrument> buildPaymentInstruments(StoreDetails store, List<PaymentInstrument> savedInstruments) {
        List<PaymentInstrument> instruments = new ArrayList<>();
        for (PaymentTypeSetting setting : store.supportedPaymentTypes) {
            if (!Boolean.TRUE.equals(setting.isEnabled)) {
                continue;
            }
            OrderDto.PaymentType type = setting.paymentType;
            if (type == OrderDto.PaymentType.MOBILE) {
                // mobile payments also bring the customer's saved instruments
                if (store.getPaymentProcessor().processorType != PaymentProcessorType.DISABLED_PROCESSOR && !TextUtils.isEmpty(store.paymentProcessorHash)) {
                    instruments.add(PaymentInstrument.ofType(setting.paymentType, store.paymentProcessorType));
                    if (savedInstruments != null) {
                        instruments.addAll(savedInstruments);
                    }
                }
                continue;
            }
            instruments.add(PaymentInstrument.ofType(type, store.paymentProcessorType));
        }
        return instruments;
    }

    /**
     * Marks the named action done in the shared tracker.
     */
    private void trackAction(String action) {
        actionTracker.markDone(action);
    }

    /**
     * Groups that are neither shared nor remote use the store's own zones at once. Other groups
     * ask the server for zones that fit the selected store and the order time.
     */
    @Override
    public void onAddressSelectionRequested() {
        dialogItems = new ArrayList<>();
        StoreGroup storeGroup = order.store.group;
        if (!storeGroup.isShared() && !storeGroup.isRemote()) {
            showAddressOptions(order.store.getDeliveryZones());
            return;
        }

        // The action tracker brackets the request, and doAfterTerminate closes it on both success and
        // error.
        Single orderObservable = actionTracker.runAsync("onAddressClicked")
                .flatMap(o -> loadSelectedStore(o))
                .flatMap(selectedStore -> loadDeliveryZones(storeGroup, (SelectedStore) selectedStore))
                .doAfterTerminate(() -> trackAction("onAddressClicked"));

        // The subscription is handed to view.track. Failures are logged and shown as a network
        // error.
        view.track(orderObservable.subscribe(response -> onDeliveryZonesLoaded((ApiResponse) response),
                throwable -> showErrorAndLog((Throwable) throwable)));
    }

    /**
     * Logs the error before it is shown to the user.
     */
    private void showErrorAndLog(Throwable throwable) {
        Logger.logException(throwable);
        view.showNetworkError(throwable);
    }

    /**
     * The paged results are converted to zones with the flag true and then listed against the
     * saved addresses.
     */
    private void onDeliveryZonesLoaded(ApiResponse response) {
        showAddressOptions(DeliveryZoneDto.toDeliveryZones(((PagedResult) response.data).results, true));
    }

    /**
     * The selected store's address counts only when it belongs to this order's group. A selection
     * from group B while the order is in group A sends a null address id.
     */
    private Single loadDeliveryZones(StoreGroup storeGroup, SelectedStore selectedStore) {
        String addressId = selectedStore != null && Objects.equals(selectedStore.groupId, storeGroup.id) ? selectedStore.getAddressId() : null;

        OrderTimeRequest orderTimeRequest = new OrderTimeRequest(storeGroup.id, order.deliveryTime, addressId);
        return Application.getAppComponent().getDeliveryZoneModel().loadDeliveryZones(orderTimeRequest);
    }

    private static StoreDetails getOrderStore(OrderDto orderDto) {
        return orderDto.store;
    }

    private static Single loadSelectedStore(Object o) {
        return Application.getAppComponent().getStoreSelectionModel().loadSelectedStore();
    }

    /**
     * Appends one row per saved address, then the add-address row last, and shows the list.
     * Callers reset dialogItems first, so row positions match the click index. An address inside
     * no zone gets a row that neither selects nor closes the dialog.
     */
    private void showAddressOptions(List<DeliveryZone> deliveryZones) {
        for (Address2 address : addresses) {
            DeliveryZone deliveryZone = DeliveryZone.findZoneContaining(address.toLatLng(), deliveryZones);
            boolean isValid = deliveryZone != null;

            MenuAction deliveryAddress = new MenuAction(FormatHelper.formatAddressTitle(address),
                    value -> onAddressConfirmed(isValid, address, (DialogInterface) value), MenuAction.DialogItemType.ADDRESS);
            deliveryAddress.setIcon(R.drawable.ic_location);

            deliveryAddress.dismissOnClick = isValid;
            deliveryAddress.selectable = isValid;
            dialogItems.add(deliveryAddress);
        }

        dialogItems.add(new MenuAction(Application.getInstance().getString(R.string.add_address),
                value -> openStoreAddressPicker(deliveryZones, (DialogInterface) value), MenuAction.DialogItemType.ADD_ADDRESS));
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_ADDRESS);

        view.showOptions(dialogItems);
    }

    /**
     * An address outside every zone only shows a toast. The dialog stays open because its row does
     * not dismiss.
     */
    private void onAddressConfirmed(boolean addressAllowed, Address2 address, DialogInterface dialogInterface) {
        if (addressAllowed) {
            selectAddress(address);
        }
        else {
            ToastUtils.show(R.string.address_not_in_delivery_zone_title);
        }
    }

    /**
     * The picker gets the store's country (or null) and the zones, so a new address can be placed
     * within them.
     */
    private void openStoreAddressPicker(List<DeliveryZone> deliveryZones, DialogInterface di) {
        DeliveryZonesInfo info = new DeliveryZonesInfo();
        final StoreAddress storeAddress = order.store.address;
        info.countryCode = storeAddress != null ? storeAddress.country : null;
        info.deliveryZones = deliveryZones;
        view.openAddressPicker(info);
    }

    /**
     * Opens the store's details with its id and name.
     */
    @Override
    public void openStoreDetails(Store info) {
        view.openEmail(info.id, info.name);
    }

    /**
     * The party size is only cached locally, not synced. The same DTO is merged back into the VO
     * before the order is redrawn.
     */
    @Override
    public void setPartySize(Integer partySize) {
        OrderVo orderVo = order;
        orderVo.partySize = partySize;
        OrderDto update = new OrderDto(orderVo);
        orderRepository.cacheOrder(update);
        updateOrderState(update);
        view.showOrder(order);
    }

    /**
     * The cached store id is read before the checkout so that onStoreChanged can tell whether the
     * answer moved the order. checkoutOrder runs with the flag true. Errors are only logged, and
     * the screen keeps the local change.
     */
    private void saveAndSync(OrderDto orderDto) {
        OrderDto dto = orderRepository.getCachedOrder(orderDto.orderId);
        final String storeId = dto != null ? dto.getStoreId() : null;

        view.track(orderRepository.checkoutOrder(orderDto, true)
                .subscribe(response -> onStoreChanged(storeId, (OrderDto) response),
                        throwable -> Logger.logException((Throwable) throwable)));
    }

    /**
     * Merges the answer and redraws it. When the answer's store differs from the earlier one,
     * storeId follows it and ORDER_STORE_CHANGED is posted with the DTO and the old id. A null old
     * id also counts as a change.
     */
    private void onStoreChanged(String previousStoreId, OrderDto orderDto) {
        order.updateFrom(orderDto);
        view.showOrder(order);
        if (!order.store.id.equals(previousStoreId)) {
            storeId = orderDto.store.id;
            CartEvents.getInstance().post(CartEvents.ORDER_STORE_CHANGED, orderDto, previousStoreId);
        }
    }

    /**
     * Store data is reset and marked changed in both cases. Only a different id is synced,
     * carrying newStoreId. Picking the same store is cached and merged locally without a request.
     */
    @Override
    public void onStoreSelected(Store info) {
        boolean storeIdChanged = !info.id.equals(order.store.id);
        OrderDto update = new OrderDto(order);
        update.resetStoreData();
        update.markStoreChanged();

        if (storeIdChanged) {
            Logger.debugWithTag(TAG, "storeSelectionOnStoreSelected going to update store id from " + order.store.id + " to " + info.id);
            update.newStoreId = info.id;

            saveAndSync(update);
        }
        else {
            Logger.debugWithTag(TAG, "storeSelectionOnStoreSelected selected old store, skip sync, persist locally " + info.id);
            orderRepository.cacheOrder(update);
            order.updateFrom(update);
        }

        view.showOrder(order);
        view.loadOrderDetails();
    }

    /**
     * Closes the screen through the view.
     */
    private void closeOrder() {
        view.close();
    }

    /**
     * Merges a DTO into the in-memory order. When no order is loaded it only logs a warning.
     */
    private void updateOrderState(OrderDto orderDto) {
        if (order == null) {
            Logger.warnWithTag(TAG, "onOrderEditionDone: order vo is null");
            return;
        }

        order.updateFrom(orderDto);
    }

    /**
     * With an order, the address is set on the VO and appended to the saved list when no saved
     * address has its id, so it appears in the next dialog. Without an order, the cached DTO gets
     * just the address id. Both paths end in saveAndSync.
     */
    @Override
    public void selectAddress(Address2 address) {
        OrderDto orderUpdate;
        if (order != null) {
            order.deliveryAddress = address.toDto();
            boolean addressExists = false;
            for (Address2 addr : addresses) {
                if (addr.getId().equals(address.getId())) {
                    addressExists = true;
                    break;
                }
            }

            if (!addressExists && addresses != null) {
                addresses.add(address);
            }

            orderUpdate = new OrderDto(order);
            view.showOrder(order);
        }
        else {
            orderUpdate = orderRepository.getCachedOrder(orderId);
            orderUpdate.deliveryAddress = address.getId();
        }

        saveAndSync(orderUpdate);
    }

    /**
     * Shows the stores on the map around the chosen address.
     */
    @Override
    public void onAddressChanged(Address2 address) {
        view.showStoreListOnMap(address);
    }

    /**
     * Emits null when no location is known, otherwise an address built from the last location.
     */
    @Override
    public Single getAddressStream() {
        UserLocation location = Application.getAppComponent().getLocationManager().getLastLocation();
        if (location == null) {
            return Single.just(null);
        }
        return Single.just(new Address2(location));
    }

    /**
     * A signed-in user only gets the screen closed. Otherwise the sign-in screen opens.
     */
    @Override
    public void onSignInRequired() {
        if (AuthHelper.isLoggedIn()) {
            closeOrder();
        }
        else {
            view.openSignIn();
        }
    }

    /**
     * The only place order is set. The built VO is clamped, and storeId and orderId are taken from
     * it, so later calls use the loaded order's ids.
     */
    private OrderVo completeOrderEdition(OrderDto orderDto, Profile profile, StoreDetails store) {
        OrderVo order = clampDeliveryDate(buildOrderVo(orderDto, profile, store, customerId));
        this.order = order;
        storeId = order.store.id;
        orderId = order.orderId;
        return order;
    }

    /**
     * Passes the current order id with the toggle state to the view.
     */
    @Override
    public void onToggleChanged(boolean checked) {
        view.updateToggle(orderId, checked);
    }

    /**
     * Builds the DTO from the in-memory order. PAY checks it out with the flag false, unlike the
     * true used by saveAndSync. CONFIRM passes the DTO on unchanged.
     */
    private Single processPaymentStep(OrderVo.OrderAction action, OrderVo orderVo) {
        OrderDto orderDto = new OrderDto(order);

        if (action == OrderVo.OrderAction.PAY) {
            return orderRepository.checkoutOrder(orderDto, false);
        }

        return Single.just(orderDto);
    }

    /**
     * PAY opens payment for the in-memory order's id and instrument. CONFIRM shows the placed
     * order.
     */
    private void onStepCompleted(OrderVo.OrderAction action, OrderDto order) {
        if (action == OrderVo.OrderAction.PAY) {
            view.openCheckoutActivity(this.order.orderId, this.order.paymentInstrument);
        }
        else {
            view.showOrderPlaced();
        }
    }

    /**
     * Does nothing without an order or an order id. The chain checks the menu items, then the
     * contact, then the payment step; a failure at any stage goes to onStepFailed.
     */
    @Override
    public void onPayClicked() {
        OrderVo order = this.order;
        if (order != null && order.orderId != null) {
            OrderVo.OrderAction action = handleOrderStep(order);
            if (action == null) {
                return;
            }
            loadStoreAndItems(this.order)
                    .flatMap(orderVo -> validateAndLoad((OrderVo) orderVo))
                    .flatMap(orderVo -> processPaymentStep(action, (OrderVo) orderVo))
                    .subscribe(orderDto -> onStepCompleted(action, (OrderDto) orderDto),
                            throwable -> onStepFailed((Throwable) throwable));
        }
    }

    /**
     * Returns the action only for CONFIRM and PAY, which continue into checkout. Every other case
     * opens a prompt or screen and returns null.
     */
    private OrderVo.OrderAction handleOrderStep(OrderVo order) {
        OrderVo.OrderAction next = order.getNextStep();
        switch (next) {
            case SELECT_STORE:
                navigateToAddress(order.store.id, order.store.name);
                break;
            case SELECT_TIME:
                onDateSelectionRequested();
                break;
            case SELECT_DELIVERY_ADDRESS:
                onAddressSelectionRequested();
                break;
            // A closed store shows that store and closes the screen instead of opening a prompt.
            case STORE_CLOSED:
                view.showStoreClosed(order.store);
                view.close();
                break;
            case SELECT_TABLE:
                onTableSelectionRequested();
                break;
            case SELECT_PARTY_SIZE:
                onGuestCountRequested();
                break;
            // This step opens the note prompt through onNotesRequested.
            case ENTER_THIRD_PARTY_POINTS:
                onNotesRequested();
                break;
            case SELECT_PAYMENT_INSTRUMENT:
                onPaymentInfoRequested();
                break;
            case GIFT:
                openGifts();
                break;
            case LEGAL_PRIVACY_POLICY:
                view.showPrivacyPolicy();
                break;
            case CONFIRM:
            case PAY:
                return next;
            default:
                break;
        }

        return null;
    }

    /**
     * Loads the profile with the flag false and passes the order on only when its contact is
     * verified.
     */
    private static Single validateAndLoad(OrderVo order) {
        return Application.getAppComponent().getSessionModel().loadProfile(false)
                .flatMap(profile -> requireVerifiedContact(order, profile));
    }

    /**
     * All three must hold: a default contact exists, it is confirmed, and the device is verified.
     * The throw inside flatMap becomes an error of the Single and reaches onStepFailed.
     */
    private static Single requireVerifiedContact(OrderVo orderVo, Profile profile) {
        if (profile.getDefaultContact() == null || !profile.getDefaultContact().isConfirmed
                || !profile.isDeviceVerified) {
            throw new PosException(ErrorCode.CONTACT_NOT_VERIFIED);
        }

        return Single.just(orderVo);
    }

    /**
     * Orders that are not editable are ignored. The type is read from the cached DTO. Take-out
     * gets a list: as soon as possible, one row per DelayOption with mode 1, then another date.
     * Dine-in and delivery open the picker with their own titles, and other types do nothing.
     */
    @Override
    public void onDateSelectionRequested() {
        if (!order.isEditable()) {
            return;
        }

        OrderDto orderDto = orderRepository.getCachedOrder(orderId);
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_DATE);
        OrderDto.OrderType type = orderDto.orderType;

        if (type == OrderDto.OrderType.TAKE_OUT) {
            dialogItems = new ArrayList<>();
            dialogItems.add(new MenuAction(Application.getInstance().getString(R.string.as_soon_as_possible),
                    value -> clearScheduledTime((DialogInterface) value)));
            for (DelayOption option : DelayOption.values()) {
                if (option.getMode() == 1) {
                    // The delay is shown in whole minutes, so 900000 ms becomes "in 15 minutes"
                    // through the plural resource.
                    final int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(option.getDelayAmountMs());
                    dialogItems.add(new MenuAction(Application.getInstance().getResources().getQuantityString(R.plurals.in_minutes, minutes, minutes),
                            value -> scheduleDelayedTime(option, (DialogInterface) value)));
                }
            }
            dialogItems.add(new MenuAction(Application.getInstance().getString(R.string.other_date),
                    value -> showTimePrompt(orderDto, (DialogInterface) value)));

            view.showOptions(dialogItems);
        }
        else if (type == OrderDto.OrderType.DINE_IN) {
            view.showDateTimePicker(orderDto.deliveryTime, view.getString(R.string.reservation_time), false);
        }
        else if (type == OrderDto.OrderType.DELIVERY) {
            view.showDateTimePicker(orderDto.deliveryTime, view.getString(R.string.delivery_time), false);
        }
    }

    /**
     * Null when no order is loaded or the order has no time.
     */
    @Override
    public Date getReservationDate() {
        if (order != null) {
            return order.deliveryTime;
        }
        return null;
    }

    /**
     * The window runs from the order time for the store's reservation interval. At 19:00 with a
     * two-hour interval the range is 19:00 to 21:00. Without a time, both ends are null. Without
     * an order, the result is a null value.
     */
    @Override
    public Single loadReservations() {
        OrderVo order = this.order;
        if (order == null) {
            return Single.just(null);
        }
        Date endDate = order.deliveryTime != null
                ? new Date(this.order.deliveryTime.getTime() + this.order.store.getReservationIntervalMillis()) : null;
        OrderVo current = this.order;
        return orderRepository.fetchOrderHistory(current.store.id, null, current.deliveryTime, endDate);
    }

    /**
     * The take-out picker starts from the cached DTO's time.
     */
    private void showTimePrompt(OrderDto orderDto, DialogInterface value) {
        view.showDateTimePicker(orderDto.deliveryTime, view.getString(R.string.takeout_time), false);
    }

    /**
     * The new time is now plus the option's delay; a 30-minute option chosen at 12:10 gives 12:40.
     * It is synced and then redrawn.
     */
    private void scheduleDelayedTime(DelayOption option, DialogInterface value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + option.getDelayAmountMs());
        this.order.deliveryTime = calendar.getTime();
        OrderDto update = new OrderDto(order);
        saveAndSync(update);
        view.showOrder(order);
    }

    /**
     * A null time means as soon as possible. This choice is cached locally only, not synced.
     */
    private void clearScheduledTime(DialogInterface value) {
        this.order.deliveryTime = null;
        OrderDto update = new OrderDto(order);
        orderRepository.cacheOrder(update);
        view.showOrder(order);
    }

    /**
     * Stores the picked date, syncs it and redraws.
     */
    @Override
    public void onDateChanged(Date date) {
        this.order.deliveryTime = date;
        OrderDto update = new OrderDto(order);
        saveAndSync(update);
        view.showOrder(order);
    }

    /**
     * The flag lives only in the in-memory order. It is neither cached nor synced here.
     */
    @Override
    public void setLegalAgreementChecked(boolean isChecked) {
        Logger.debug("set legalAgreementIsChecked " + isChecked);
        this.order.legalAgreementChecked = isChecked;

        view.showOrder(this.order);
    }

    /**
     * Opens the legal document in a web fragment built from the arguments.
     */
    @Override
    public void onLegalLinkClicked(LegalDocumentArgs args) {
        view.openFragment(ShowWebFragment.Companion.newInstance(args));
    }

    @Override
    public void onLoadingDismissed() {
        view.hideLoading();
    }

    /**
     * A null item is ignored. Notes open editable for the item's id and current note.
     */
    @Override
    public void onOrderItemSelected(OrderItemDto orderItem) {
        if (orderItem == null) {
            return;
        }

        view.openItemNotes(orderItem.orderItemId, orderItem.note, true);
    }

    /**
     * A non-empty item id edits that item's note inside the cached DTO and reloads the details. If
     * the id is not found, this is logged and nothing changes. An empty id edits the order's note
     * in memory and in the cache.
     */
    @Override
    public void onNotesEdited(String notes, String orderItemId) {
        if (!TextUtils.isEmpty(orderItemId)) {
            Logger.infoWithTag(TAG, "onNotesEditionDone: for item");
            OrderDto update = orderRepository.getCachedOrder(orderId);
            OrderItemDto orderItem = update.findItemById(orderItemId);
            if (orderItem == null) {
                Logger.warnWithTag(TAG, String.format("can't update note: order item with id %s not found", orderItemId));
                return;
            }
            orderItem.note = notes;
            orderRepository.cacheOrder(update);
            view.loadOrderDetails();
        }
        else {
            Logger.infoWithTag(TAG, "onNotesEditionDone: for order");
            order.note = notes;

            OrderDto update = new OrderDto(order);
            orderRepository.cacheOrder(update);
            updateOrderState(update);
            view.showOrder(order);
        }
    }

    /**
     * which indexes dialogItems, and the row's listener receives the dialog. The dialog closes
     * when no list exists or the row's dismissOnClick is set. An out-of-zone address row therefore
     * leaves it open after its toast.
     */
    private void onOptionSelected(DialogInterface dialog, int which) {
        MenuAction item = null;
        if (dialogItems != null) {
            item = dialogItems.get(which);
            rx.functions.Action1 callback = item.getListener();
            if (callback != null) {
                callback.call(dialog);
            }
        }

        if (item == null || item.dismissOnClick) {
            dialog.dismiss();
        }
    }

    /**
     * With an order, the VO gets the instrument and is redrawn. Without one, the cached DTO is
     * changed directly. isFinalStep adds a reload of the details after the sync starts.
     */
    @Override
    public void onPaymentSelected(PaymentInstrument instrument, boolean isFinalStep) {
        OrderVo orderVo = order;

        OrderDto updatedOrder;
        if (orderVo != null) {
            orderVo.paymentInstrument = instrument;
            updatedOrder = new OrderDto(orderVo);
            view.showOrder(order);
        }
        else {
            updatedOrder = orderRepository.getCachedOrder(orderId);
            updatedOrder.paymentInstrument = instrument;
        }
        // The type goes with the instrument, as where an order first gets one, so that the sync's
        // answer does not read as a change of type, which replaces the instrument with the stored one.
        updatedOrder.paymentType = instrument.paymentType;

        saveAndSync(updatedOrder);

        if (isFinalStep) {
            view.loadOrderDetails();
        }
    }

    /**
     * Only real saved cards of an active processor get the remove action. Placeholders and cards
     * of a disabled processor open no sheet.
     */
    @Override
    public void onPromotedPaymentSelected(PaymentInstrument instrument, boolean refresh) {
        if (instrument.processorType != PaymentProcessorType.DISABLED_PROCESSOR && !instrument.isPlaceholder()) {
            List list = new ArrayList<>();
            list.add(new DialogItem(view.getString(R.string.remove_card),
                    dialog -> confirmRemoveCard(instrument, refresh, dialog)));
            view.showActionSheet(list);
        }
    }

    /**
     * Reads the in-memory order's store, so it needs a loaded order.
     */
    public Boolean isPaymentProcessorDisabled() {
        return order.store.getPaymentProcessor().processorType == PaymentProcessorType.DISABLED_PROCESSOR;
    }

    @Override
    public Boolean isPaymentEnabled() {
        // The inverse of isPaymentProcessorDisabled.
        return !isPaymentProcessorDisabled();
    }

    /**
     * Opens the party size picker with the current value.
     */
    @Override
    public void onGuestCountRequested() {
        view.openPartySize(order.partySize);
    }

    /**
     * Builds the item from the modifiers' name parsed as JSON. It keeps the note of an existing
     * cached item with the same id and replaces the item in the cart. A weightable item's price is
     * priceWithPromo times quantity: 10.00 per unit at 0.5 gives 5.00, plus 2.00 of modifiers
     * gives 7.00. Other items ignore quantity.
     */
    @Override
    public void addItemToOrder(MenuItem2 menuItem, BigDecimal quantity, ItemAmount modifiers, String text, String orderItemId) {
        OrderDto orderDto = Application.getAppComponent().getCartManager().getCachedOrder(orderId);
        OrderItemDto orderItem = null;

        if (orderDto != null) {
            orderItem = orderDto.findItemById(orderItemId);
        }

        Gson gson = JsonUtils.getGson();
        OrderItemDto orderItemDto = gson.fromJson(modifiers.name, OrderItemDto.class);
        orderItemDto.orderItemId = orderItemId;
        orderItemDto.menuItemId = menuItem.menuItemId;
        orderItemDto.note = orderItem != null ? orderItem.note : null;
        // A menu quantity of zero is stored as 1.
        orderItemDto.quantity = menuItem.quantity == 0 ? 1 : menuItem.quantity;
        BigDecimal price = menuItem.weightable ? menuItem.priceWithPromo.multiply(quantity) : menuItem.priceWithPromo;
        orderItemDto.localPrice = price;
        // A null price gives a total of zero instead of adding the modifiers.
        orderItemDto.localTotalPrice = price != null ? price.add(modifiers.amount) : BigDecimal.ZERO;
        orderItemDto.modifiersAvailable = !menuItem.hasNoModifiers();
        orderItemDto.totalPrice = orderItemDto.localTotalPrice;
        orderItemDto.name = menuItem.name;

        if (menuItem.weightable) {
            orderItemDto.weight = quantity;
            // Weightable items get the given text appended to their name.
            orderItemDto.name += " " + text;
        }

        if (!TextUtils.isEmpty(modifiers.unit)) {
            orderItemDto.description = modifiers.unit;
        }

        orderItemDto.image = menuItem.image;

        Application.getAppComponent().getCartManager().replaceOrderItem(orderItemDto, orderId);

        view.loadOrderDetails();
    }

    /**
     * The flag is forwarded to the view's refreshing state.
     */
    @Override
    public void setInteractionEnabled(boolean isInProgress) {
        view.setRefreshing(isInProgress);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    /**
     * Asks the repository for free items available to this order for the given value.
     */
    @Override
    public Single loadFreeItems(String value) {
        return orderRepository.getAvailableFreeItems(orderId, value);
    }

    private static Pair pairOf(StoreDetails store, MenuItem3 menuItem) {
        return Pair.create(store, menuItem);
    }

    /**
     * Only items with modifiers open the modifier screen. The store and its menu item are loaded
     * first, and any error is shown.
     */
    @Override
    public void submitOrderItem(OrderItemDto orderItem, StoreDetails2 selectedStore) {
        if (orderItem.isModifiersAvailable()) {
            loadStore()
                    .flatMap(store -> prepareOrderRequest(selectedStore, orderItem, (StoreDetails) store))
                    .subscribe(pair -> showOrderResult(orderItem, (Pair) pair),
                            throwable -> showError((Throwable) throwable));
        }
    }

    private void showError(Throwable throwable) {
        view.showNetworkError(throwable);
    }

    /**
     * Shows the modifiers for the item with the store and menu item from the pair.
     */
    private void showOrderResult(OrderItemDto orderItem, Pair pair) {
        view.showModifiers(orderItem, (StoreDetails) pair.first, (MenuItem3) pair.second);
    }

    /**
     * Outside tablets, the selected store's delivery settings are copied onto the loaded store's
     * group. When an order is in memory, this changes that order's store. The menu item is then
     * looked up by id in that store's menu.
     */
    private static Single prepareOrderRequest(StoreDetails2 selectedStore, OrderItemDto orderItem, StoreDetails store) {
        if (!DeviceUtils.isTablet()) {
            store.group.deliverySettings = selectedStore.deliverySettings;
        }

        return MenuModel.getInstance().findMenuItemById(store.id, orderItem.menuItemId)
                .map(menuItem -> pairOf(store, menuItem));
    }

    /**
     * The value goes into changeFrom. It is synced and also merged at once, so the redraw shows it
     * before the answer arrives.
     */
    @Override
    public void setTip(BigDecimal tip) {
        OrderVo orderVo = order;
        orderVo.changeFrom = tip;

        OrderDto update = new OrderDto(orderVo);

        saveAndSync(update);
        updateOrderState(update);
        view.showOrder(order);
    }

    /**
     * The chosen gifts are set, synced and shown, and the details are reloaded.
     */
    @Override
    public void onFreeItemsChosen(List<FreeOrderItem2> freeItems) {
        order.selectedGifts = freeItems;
        OrderDto update = new OrderDto(order);
        saveAndSync(update);
        view.loadOrderDetails();
        view.showOrder(order);
    }

    /**
     * The codes replace the order's codes before it is redrawn and synced.
     */
    @Override
    public void onPromoCodesConfirmed(List<String> promoCodes) {
        order.setPromoCodes(promoCodes);
        OrderDto update = new OrderDto(order);
        view.showOrder(order);
        saveAndSync(update);
        view.loadOrderDetails();
    }

    /**
     * The DTO is taken before the store load, so it holds the order as it was when the call was
     * made.
     */
    @Override
    public void openGifts() {
        OrderDto orderDto = new OrderDto(order);
        loadStore().subscribe(store -> showStoreInfo(orderDto, (StoreDetails) store));
    }

    private void showStoreInfo(OrderDto orderDto, StoreDetails store) {
        view.showOrderConfirmation(orderDto, store);
    }

    /**
     * Any non-delivery order counts as ready. A delivery order is ready only once it has an
     * address.
     */
    @Override
    public boolean isReady() {
        return order.deliveryAddress != null || order.orderType != OrderDto.OrderType.DELIVERY;
    }

    @Override
    public void onSplitBill() {
        view.openSplitBill();
    }

    /**
     * Must be called when the screen goes away, since the listener was registered in the
     * constructor.
     */
    public void onDetach() {
        CartEvents.getInstance().removeListener(this, CartEvents.ORDER_CHANGED);
    }

    /**
     * Both close requests and dismissal close the screen.
     */
    @Override
    public void onCloseRequested() {
        view.close();
    }

    @Override
    public void onDismiss() {
        view.close();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEvent(int mask, Object... args) {
        if (mask == CartEvents.ORDER_CHANGED) {
            // For ORDER_CHANGED the first argument is cast to OrderDto.
            OrderDto orderDto = (OrderDto) args[0];
            orderDto.orderId.equals(orderId);
        }
    }

    @Override
    public void repeatOrder(Order cart) {
    }

    /**
     * A pending listener takes the code, is cleared, and the code list is redrawn, leaving the
     * order unchanged. Without one, the code is set on the order, redrawn and synced.
     */
    @Override
    public void onPromoCodeApplied(String promoCode) {
        AddPromoCodeFragment.PromoCodeListener callback = pendingCallback;
        if (callback != null) {
            callback.onPromoCodeApplied(promoCode);
            pendingCallback = null;
            view.showPromoCodes(order.getPromoCodes(), true);
            return;
        }
        order.setPromoCode(promoCode);
        OrderDto update = new OrderDto(order);
        view.showOrder(order);
        saveAndSync(update);
    }

    /**
     * Used by loadOrder to choose how the order is fetched.
     */
    private static Boolean isStoreOpen(OrderDto orderDto) {
        return orderDto.store.isOpen();
    }

    /**
     * Keeps the listener so that the next applied code goes to it, then opens code entry.
     */
    @Override
    public void onPromoCodesEditRequested(AddPromoCodeFragment.PromoCodeListener promoCodeListener) {
        this.pendingCallback = promoCodeListener;
        view.openPromoCodeEntry();
    }

    /**
     * The same handler serves every option dialog and dispatches through onOptionSelected.
     */
    @Override
    public DialogInterface.OnClickListener getOptionClickListener() {
        return (dialog, which) -> onOptionSelected(dialog, which);
    }

    /**
     * Floor plans of the resolved store.
     */
    private static List getFloorPlans(StoreDetails store) {
        return store.floorPlans;
    }

    /**
     * Opens the payment of the order the checkout screen shows.
     */
    @Override
    public void showPaymentScreen() {
        // The in-memory order's instrument is used when loaded. Otherwise the one kept from a
        // placed order loaded by id is used.
        view.openCheckoutActivity(orderId, order != null ? order.paymentInstrument : placedOrderInstrument);
    }

    @Override
    public void onHistoryClicked() {
        view.openHistory();
    }

    /**
     * Passes the order id and the editable flag to openLink.
     */
    @Override
    public void onReviewRequested(boolean editable) {
        view.openLink(orderId, editable);
    }

    @Override
    public void openStore(String storeId, String storeName) {
        view.openEmail(storeId, storeName);
    }

    /**
     * Shows the order note as not editable.
     */
    @Override
    public void showNotes() {
        view.showNotes(order.note, false);
    }

    /**
     * The store row shows only once an order with a store is in memory.
     */
    @Override
    public boolean isStoreRowVisible() {
        return order != null && order.store != null;
    }
}
