/*
 * Declares what a presenter calls on the store list screen. All methods are void callbacks except
 * getPageSize and isLocationRequestInProgress, which return values to the caller instead of
 * showing something.
 */
package views;

import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.network.dtos.Store;

import modifier.ModifierBundle;

import java.util.List;

/**
 * Screen contract of the store list that StoreListPresenter drives: loading and errors, the
 * stores of a page, the location and search shown in the toolbar, and the filter controls.
 */
public interface StoreListView {

    void showProgress();

    void showLocation(UserLocation location);

    void setFavoriteFilterEnabled(boolean enabled);

    void showError(Throwable error);

    /**
     * Shows or hides the controls that need a signed-in user (the favourite filter).
     */
    void setLocationEnabled(boolean enabled);

    void updateStore(Store store);

    /**
     * Takes a ModifierBundle, while appendStores takes a plain list of Store.
     */
    void showStores(ModifierBundle stores);

    /**
     * The one int the screen hands back; its caller gets the value from the view rather than
     * keeping it itself.
     */
    int getPageSize();

    void setSearchQuery(String query);

    void showSearchError(Throwable error);

    void openFilters(AbstractStoreFilter filter);

    void showFilterCount(int count);

    void showSavedLocation(UserLocation location);

    /**
     * Opens the location picker at the given location.
     */
    void showFilterSettings(UserLocation location);

    boolean isLocationRequestInProgress();

    void appendStores(List<Store> stores);

    void showLoadMoreError();
}
