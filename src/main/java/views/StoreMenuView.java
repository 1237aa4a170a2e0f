/*
 * Declares the callbacks a presenter makes on a store's menu screen; every method here is void. It
 * extends FocusTrackerProvider, so an implementation must also meet that interface.
 */
package views;

import com.mirotra.customer.core.common.helpers.FocusTrackerProvider;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import modifier.ItemState;
import modifier.MenuItem2;

import rx.functions.Action0;
import rx.functions.Action2;

import java.math.BigDecimal;

/**
 * Screen contract of a store's menu that StoreMenuPresenter drives: the toolbar, the category and
 * item screens, the modifier and weight pickers, the cart and the menu date.
 */
public interface StoreMenuView extends FocusTrackerProvider {

    void showModifiers(MenuItem3 item, BigDecimal weight, Currency2 currency);

    void setSearchVisibility(int visibility);

    void openStore(String storeId, String data);

    void addItemToCart(MenuItem2 item, Currency2 currency);

    /**
     * Differs from addItemToCart only in the BigDecimal weight it also passes.
     */
    void addItemToCartWithPrice(MenuItem2 item, BigDecimal weight, Currency2 currency);

    void onCategorySelected(MenuCategory category);

    void showMenuItem(MenuItem3 item, StoreDetails store);

    /**
     * details is a raw Action2, so its two argument types are not fixed by this signature.
     */
    void showModifierItem(ModifierListItem item, Action2 details, StoreDetails store, boolean isRadio);

    /**
     * Opens the cart (the order screen) of the given store.
     */
    void openUrl(String storeId);

    void onChildBack();

    void updateToolbarButtons(ItemState state);

    void updateItemQuantity(Integer count);

    void setTitleOnly(String title);

    /**
     * The Action0 is a plain callback with no arguments, handed over together with the title.
     */
    void setToolbarAction(String title, Action0 action);

    void showDatePicker(String storeId);

    void onMenuResume();

    void onBackToMenu();
}
