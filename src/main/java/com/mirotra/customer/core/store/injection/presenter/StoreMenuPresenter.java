/*
 * Drives a store menu screen: it works out which store to show, loads its details, and turns menu
 * taps into draft-order changes that it pushes to the view. A mutable PresenterState holds the
 * store id, the selected category id (kept in storeName), the loaded store, the fetched order type
 * and a loaded flag, and snapshots rebuild it. loadStore chains loadStoreId, fetchStore and
 * requestStore, and many other methods dereference state.store, so they expect a successful load
 * first. Cart changes go through the application's order model, then the toolbar count and item
 * quantity are refreshed and the view steps back. After attach, ORDER_UPDATED events for the same
 * store rebuild the state.
 */
package com.mirotra.customer.core.store.injection.presenter;

import android.text.TextUtils;

import app.dto.OrderTypeResponse;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.analytics.yandex.YandexAnalytics;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.EditTimeFragment;
import com.mirotra.customer.core.common.helpers.CartEvents;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;

import app.cart.MenuModel;
import app.cart.StoreMenuSnapshot;

import modifier.ItemAmount;
import modifier.ItemState;
import modifier.MenuItem2;

import rx.Single;

import rx.functions.Action2;
import rx.functions.Action0;

import analytics.Analytics;

import views.StoreMenuView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StoreMenuPresenter implements CartEvents.EventListener, EditTimeFragment.DateListener {
    private static final String TAG                     = "StoreMenuPresenter";
    private final StoreMenuView view;
    /**
     * Replaced as a whole by restoreSnapshot, which resets discount and loaded.
     */
    private PresenterState state;


    /**
     * Current category, set by selectCategory and filterMenu and read for the parent id and title;
     * it is not in PresenterState, so snapshots do not carry it.
     */
    private MenuCategory storeInfo                    = null;

    /**
     * storeId may be empty; resolveStoreId then derives one from the default store id and the
     * draft orders.
     */
    public StoreMenuPresenter(StoreMenuView view, String storeId) {
        state = new PresenterState();
        this.view = view;
        this.state.storeId = storeId;
    }


    /**
     * Setting loaded makes fetchStore skip the request on later loads; the response's order type,
     * or null when data is absent, is kept for new orders, and the id passes through unchanged.
     */
    private String applyCachedStore(final String orderStoreId, OrderTypeResponse cachedResult) {
        state.loaded = true;
        state.discount = cachedResult.data != null ? cachedResult.data.orderType : null;
        return orderStoreId;
    }

    /**
     * Errors from the preferred-settings request are swallowed: loading goes on with the same id,
     * and loaded stays false, so the next load asks again.
     */
    private static String fallbackStoreId(final String orderStoreId, Throwable ex) {

        return orderStoreId;
    }

    /**
     * The preferred-settings request is made only for a logged-in user while loaded is false;
     * either branch emits the store id for the next step.
     */
    private Single fetchStore(final String orderStoreId) {
        if (!state.loaded && AuthHelper.isLoggedIn()) {
            return Application.getInstance().getOrderService().getPreferredOrderSettings2(orderStoreId).toSingle()
                    .map(orderTypeResponse -> applyCachedStore(orderStoreId, ((OrderTypeResponse) orderTypeResponse))).onErrorReturn(ex -> fallbackStoreId(orderStoreId, (Throwable) ex));
        } else {
            return Single.just(orderStoreId);
        }
    }

    private static Single requestStore(boolean forceNetwork, String orderStoreId) {
        return Application.getAppComponent().getStoreRepository().getStore(orderStoreId, forceNetwork);
    }

    /**
     * The store is saved before updateToolbarButtons, which reads it to decide whether the store
     * is open.
     */
    private void onStoreLoaded(StoreDetails storeLoaded) {
        state.store = storeLoaded;
        
        YandexAnalytics.Instance.logStoreOpened(storeLoaded.name);
        updateToolbarButtons();
    }


    /**
     * A store id already in state wins. Otherwise the recent draft order decides, with onlyFirst
     * true when the default id is empty; the draft's store id is used if a draft is found, else
     * the default id. For example, an empty default id and no draft leave an empty id, so
     * StoreNotFoundException fails the Single.
     */
    private String resolveStoreId(String defaultStoreId) {
        if (!TextUtils.isEmpty(state.storeId)) {
            return state.storeId;
        }
        String order = defaultStoreId;
        boolean onlyFirst = TextUtils.isEmpty(order);
        OrderDto orderDto = Application.getInstance().getOrderModel().findRecentDraftOrder(order, onlyFirst);
        String newStoreId = orderDto != null ? orderDto.getStoreId() : order;

        if (TextUtils.isEmpty(newStoreId)) {
            throw new StoreNotFoundException();
        }

        Logger.infoWithTag(TAG, "Calculated storeId " + newStoreId);
        return newStoreId;
    }

    private void setStoreId(String storeId) {
        state.storeId = storeId;
    }


    /**
     * Moves the selected category id up to the current category's parent; with no current category
     * it becomes null, so filterMenu then returns the whole menu.
     */
    public void goToParentCategory() {
        state.storeName = storeInfo != null ? storeInfo.parentId : null;
    }

    public void setSearchVisibility(int position) {
        view.setSearchVisibility(position);
    }

    /**
     * Needs a loaded store, since state.store is dereferenced.
     */
    public void openStore() {
        view.openStore(state.storeId, state.store.name);
    }

    /**
     * Items without modifiers go straight into a new draft with the currency argument. Other items
     * open the modifier picker, which gets the store tenant's currency instead.
     */
    public void onAddItem(MenuItem2 itemModel, BigDecimal weight, String currency) {
        if (itemModel.hasNoModifiers()) {
            addToOrder(itemModel, weight, null, currency);
        } else {
            view.showModifiers(
                    new MenuItem3(itemModel),
                    weight,
                    state.store.tenant.currency
            );
        }
    }

    public void addItemToCart(MenuItem2 item) {
        view.addItemToCart(item, state.store.tenant.currency);
    }

    public void addItemToCartWithPrice(MenuItem2 item, BigDecimal weight) {
        view.addItemToCartWithPrice(item, weight, state.store.tenant.currency);
    }

    /**
     * Only a category with non-empty subcategories becomes the selected id; a leaf still updates
     * storeInfo and the view but leaves filterMenu's target unchanged.
     */
    public void selectCategory(MenuCategory category) {
        if (!StringUtils.isEmpty(category.subcategories)) {
            state.storeName = category.categoryId;
        }

        storeInfo = category;
        view.onCategorySelected(category);
    }

    /**
     * Weightable items go to the view's add-to-cart flow even if they have modifiers. Plain items
     * are added with computedTotal as weight, which addToOrder ignores for non-weightable items,
     * and the rest open the modifier picker.
     */
    public void onMenuItemClick(MenuItem2 model) {
        if (model.weightable) {
            addItemToCart(model);
        } else if (model.hasNoModifiers()) {
            addToOrder(model, model.computedTotal, null, null);
        } else {
            showModifiers(new MenuItem3(model), model.computedTotal);
        }
    }

    public void showMenuItem(MenuItem3 model) {
        Analytics.logItemView(model, state.store.tenant.currency);
        view.showMenuItem(model, state.store);
    }

    public void showModifierItem(final ModifierListItem modifierListItem, Action2 details, boolean isRadio) {
        // A null list item is ignored.
        if (modifierListItem == null) {
            return;
        }

        view.showModifierItem(modifierListItem,  details, state.store, isRadio);
    }

    /**
     * Registers for ORDER_UPDATED through the view's focus tracker, so onEvent receives those
     * events.
     */
    public void attach() {
        view.openUrl(state.storeId);

        view.getFocusTracker().track(this, CartEvents.ORDER_UPDATED);
    }


    public void onChildBack() {
        view.onChildBack();
    }


    public void showModifiers(MenuItem3 item, BigDecimal weight) {

        view.showModifiers(item, weight, state.store.tenant.currency);
    }

    /**
     * A store that is not loaded yet counts as open, and the count is 0 when there is no draft.
     */
    public void updateToolbarButtons() {
        OrderDto order = Application.getInstance().getOrderModel().findRecentDraftOrder(state.storeId, true);
        boolean isOpen  = state == null || state.store == null || state.store.isOpen();
        int orderItemsCount = order != null ? order.getItemsCount() : 0;
        view.updateToolbarButtons(new ItemState(isOpen, orderItemsCount));
    }

    /**
     * Weighted lines (positive weight) report 0 instead of their quantity; with no draft the view
     * is not updated at all.
     */
    public void updateItemQuantity(String menuItemId) {
        OrderDto order = Application.getInstance().getOrderModel().findRecentDraftOrder(state.storeId, true);
        if (order != null) {
            OrderItemDto orderItem  = order.findItemByMenuItemId(menuItemId);
            int updateQuantity = 0;

            if (orderItem != null) {
                if (orderItem.weight == null || orderItem.weight.compareTo(BigDecimal.ZERO) <= 0) {
                    updateQuantity = orderItem.quantity;
                }
            }

            view.updateItemQuantity(updateQuantity);
        }
    }


    /**
     * Decrements this menu item's line and drops it at zero or below, then caches the draft and
     * refreshes the toolbar and quantity. It expects the draft to hold a line for the item.
     */
    public void removeOneFromOrder(MenuItem2 menuItem) {
        OrderDto order              = Application.getInstance().getOrderModel().findRecentDraftOrder(state.storeId, true);
        if (order != null) {
            OrderItemDto orderItem      = order.findItemByMenuItemId(menuItem.menuItemId);
            orderItem.quantity          = orderItem.quantity - 1;
            if (orderItem.quantity<=0) {
                order.orderItems.remove(orderItem);
            }

            // Analytics gets the line after the decrement, even when it was removed.
            Analytics.removeFromCart(orderItem);

            Application.getInstance().getOrderModel().cacheOrder(order);
            updateToolbarButtons();
            updateItemQuantity(orderItem.menuItemId);
            onChildBack();
        }

    }


    /**
     * The new state keeps only the store, id and category id from the snapshot, so the next
     * loadStore requests preferred settings again; a null snapshot keeps the current state.
     */
    public void restoreSnapshot(StoreMenuSnapshot snapshot) {
        if (snapshot != null) {
            state = new PresenterState(snapshot);
        }
    }

    public void setTitle(String title) {
        view.setTitleOnly(title);
    }

    public void setToolbarAction(String primaryColorHex, Action0 backAction) {
        view.setToolbarAction(primaryColorHex, backAction);
    }

    public void showDatePicker() {
        view.showDatePicker(state.storeId);
    }

    /**
     * params[0] is the updated OrderDto and params[1] its store id. Only an update for this
     * presenter's store rebuilds the state from the order, clearing the selected category, before
     * the view resumes the menu.
     */
    @Override // CartEvents.EventListener
    public void onEvent(int eventId, final Object... params) {
        if (eventId == CartEvents.ORDER_UPDATED) {
            if (params[1] == null) {
                return;
            }

            final Object storeId = params[1];

            if (storeId.equals(state.storeId)) {
                final OrderDto order = (OrderDto) params[0];
                final StoreMenuSnapshot snapshot = new StoreMenuSnapshot(order.store, order.getStoreId(), null);
                restoreSnapshot(snapshot);
                view.onMenuResume();
            }
        }
    }

    // EditTimeFragment#DateListener
    @Override
    public void onDateSelected(Date date) {
        // The date is stored per store id; addToOrder later reads it for the order's future date
        // and its default service type.
        MenuModel.getInstance().setFutureMenuDate(state.storeId, date);
        view.onBackToMenu();
    }

    /**
     * Throws if the store has not been loaded.
     */
    public boolean isStoreOpen() {
        return state.store.isOpen();
    }




    /**
     * Builds a new one-line draft order for the loaded store, saves it through the order model,
     * then refreshes the toolbar and item quantity and steps the view back.
     */
    public void addToOrder(MenuItem2 item, BigDecimal weight, ItemAmount modifier, String currency) {
        OrderDto order          = new OrderDto();
        order.store   = state.store;

        // A stored payment instrument is looked up only if the store supports mobile payment;
        // without one, paymentType is UNKNOWN.
        if (order.store.supportsPaymentType(OrderDto.PaymentType.MOBILE)) {
            order.paymentInstrument = order.store.getPaymentProcessor().getStoredInstrument(order.store.paymentProcessorHash);
        }

        order.paymentType = order.paymentInstrument != null ? order.paymentInstrument.paymentType : OrderDto.PaymentType.UNKNOWN;

        Date futureMenuDate = MenuModel.getInstance().getFutureMenuDate(state.storeId);
        

        // The order type from preferred settings wins over the store's default for the future
        // date, which may be null.
        order.orderType     = state.discount != null ? state.discount : order.store.getDefaultServiceType(futureMenuDate);
        order.futureMenuDate = futureMenuDate;
        
        if (order.store.orderFlagEnabled) {
            order.orderFlag = 1;
        }
        
        // With a modifier, the line starts as modifier.name parsed as JSON into an OrderItemDto,
        // and the assignments below overwrite the fields they set.
        OrderItemDto orderItem = modifier != null
                ? JsonUtils.getGson().fromJson(modifier.name, OrderItemDto.class)
                : new OrderItemDto();
        orderItem.menuItemId        = item.menuItemId;
        // A quantity of 0 counts as 1.
        orderItem.quantity          = item.quantity == 0 ? 1 : item.quantity;
        // Weightable items are priced by weight: priceWithPromo 200 and weight 1.5 give localPrice
        // 300, and a modifier amount of 50 makes both totals 350.
        orderItem.localPrice        = item.weightable ? item.priceWithPromo.multiply(weight) : item.priceWithPromo;
        orderItem.totalPrice        = orderItem.localTotalPrice = orderItem.localPrice.add(modifier != null
                ? modifier.amount
                : BigDecimal.ZERO
        );
        orderItem.modifiersAvailable= !item.hasNoModifiers();
        orderItem.name              = item.name;
        
        // Only weighted lines store the weight and get the currency argument appended to their
        // name after a space.
        if (item.weightable) {
            orderItem.weight = weight;
            orderItem.name += " " + currency;
        }
        
        // The modifier's unit takes precedence over the item description.
        if (modifier != null && !TextUtils.isEmpty(modifier.unit)) {
            orderItem.description = modifier.unit;
        } else if (!TextUtils.isEmpty(item.description)) {
            orderItem.description = item.description;
        }
        
        orderItem.image             = item.image;
        orderItem.categoryName      = item.categoryName;
        orderItem.currency          = item.currency;
        
        // The new order holds exactly this one line.
        order.orderItems = new ArrayList<>();
        order.orderItems.add(orderItem);
        
        Analytics.addToCart(orderItem, state.store.tenant.currency);
        
        Application.getInstance().getOrderModel().saveOrder(order);
        updateToolbarButtons();
        updateItemQuantity(orderItem.menuItemId);
        onChildBack();
    }

    /**
     * No draft, or a draft with no items, yields ItemState(false); otherwise the open flag comes
     * from the draft's own store, not state.store.
     */
    public ItemState getItemState() {
        ItemState resultState;
        OrderDto order = Application.getInstance().getOrderModel().findRecentDraftOrder(state.storeId, true);

        if (order != null) {

            if (order.getItemsCount() <= 0) {
                resultState = new ItemState(false);
            } else {
                resultState = new ItemState(order.store.isOpen(), order.getItemsCount());
            }


        } else {
            resultState = new ItemState(false);
        }

        return resultState;
    }

    public String getStoreName() {
        return state.storeName;
    }

    /**
     * Steps run in order: resolve and save the store id, request preferred settings if needed,
     * load the store details, then record them. Any failure, such as StoreNotFoundException, ends
     * the Single with that error; only the preferred-settings step recovers.
     */
    public Single<StoreDetails> loadStore(final boolean forceNetwork) {
        return loadStoreId().flatMap(orderStoreId ->
                fetchStore((String) orderStoreId)).flatMap(storeId ->
                requestStore(forceNetwork, (String) storeId)).doOnSuccess(store ->
                onStoreLoaded((StoreDetails) store));
    }

    /**
     * Saves the resolved id into state, so later calls reuse it instead of resolving again.
     */
    public Single loadStoreId() {
        return Application.getAppComponent().getStoreRepository().loadDefaultStoreId()
                .map(id -> resolveStoreId(id)).doOnSuccess(id -> setStoreId(id));
    }

    /**
     * With no selected category id the menu is returned as given. Otherwise the flattened tree is
     * searched for that id, storeInfo is set to the result, and its subcategories are returned, or
     * the full menu if the id is not found.
     */
    public List<MenuCategory> filterMenu(List<MenuCategory> menu) {
        List<MenuCategory> menuFlat = MenuCategory.flatten(menu);

        if (getStoreName() == null) {
            return menu;
        }

        storeInfo = MenuCategory.findCategoryById(menuFlat, getStoreName());

        return storeInfo != null ? storeInfo.subcategories : menu;
    }

    /**
     * Empty when no category is selected.
     */
    public String getCategoryName() {
        return storeInfo != null ? storeInfo.name : "";
    }

    /**
     * Captures the store, its id and the selected category id; discount, loaded and storeInfo are
     * not included.
     */
    public StoreMenuSnapshot getSnapshot() {
        return new StoreMenuSnapshot(state.store, state.storeId, state.storeName);
    }

    /**
     * Without a draft, only items with a stop list are checked, against their own quantity. With a
     * draft, an item already in it fails when its ordered count plus its quantity exceeds the
     * stop-list quantity: 3 ordered plus 2 is 5, over a limit of 4. Items not in the draft always
     * pass.
     */
    public boolean isItemAvailable(MenuItem2 menuItem) {
        OrderDto order          = Application.getInstance().getOrderModel().findRecentDraftOrder(state.storeId, true);
        boolean isItemValid     = true;

        if (order == null)  {

            if (menuItem.hasStopList() && menuItem.quantity > menuItem.getStopListQuantity()) {
                isItemValid = false;
            }
        } else {
            Map<String, Integer> itemState = order.countByMenuItemId(order.orderItems);
            if (itemState.containsKey(menuItem.menuItemId) &&
                    itemState.get(menuItem.menuItemId) + menuItem.quantity > menuItem.getStopListQuantity()) {
                isItemValid = false;
            }
        }

        return isItemValid;
    }


    /**
     * Holds the store id, selected category id, loaded store, fetched order type and loaded flag;
     * only the first three come from a snapshot.
     */
    private static class PresenterState {
        private String storeId;
        private String storeName;
        private StoreDetails store;
        private OrderDto.OrderType discount;
        private boolean loaded;

        /**
         * discount stays null and loaded false, so preferred settings are requested again on the
         * next load.
         */
        public PresenterState(StoreMenuSnapshot snapshot) {
            storeId = snapshot.getStoreId();
            storeName = snapshot.getStoreName();
            store = snapshot.getStore();
        }

        public PresenterState() {

        }
    }


}
