/*
 * Serves store menus as Singles from a per-store cache, alongside a per-store future menu date.
 * getMenu asks the server when the menu last changed, and isMenuFresh compares that with the
 * cached entry. loadMenu then either returns the cached categories or fetches a new menu and
 * caches it through parseAndCacheMenu. The item finders search those categories, while getMenuItem
 * reads the cache alone.
 */
package app.cart;

import android.text.TextUtils;

import app.result.MenuResponse;
import app.result.MenuUpdatedResponse;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.storage.Storage;
import com.mirotra.customer.core.store.entity.StoreMenu;
import com.mirotra.customer.core.store.entity.TimestampedKey;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.storages.FutureMenuDateStorage;
import com.mirotra.customer.core.store.storages.MenuCacheStorage;

import rx.Single;

import java.util.Date;
import java.util.List;

public class MenuModel {

    private static final String TAG = "MenuModel";
    private static MenuModel instance;

    /**
     * Parsed menus keyed by store id, each stamped with the server time of its fetch and the
     * future date it was fetched for.
     */
    private Storage<String, StoreMenu> menuCache;
    private Storage<String, TimestampedKey> futureMenuDates;

    public MenuModel() {

        menuCache = new MenuCacheStorage();
        // Starting empty makes isMenuFresh report stale, so the first getMenu for each store goes
        // to the network rather than the cache.
        menuCache.clear();

        futureMenuDates = new FutureMenuDateStorage();
    }

    public static MenuModel getInstance() {

        if (instance == null) {
            instance = new MenuModel();
        }

        return instance;
    }

    private List parseAndCacheMenu(String storeId, MenuResponse menuResponse) {

        List<MenuCategory> menuCategories = MenuCategory.withSpecialSections(menuResponse.data.results);

        // Stamps the cached menu with the server time from the response meta rather than the
        // device clock, together with the future date it was fetched for.
        StoreMenu storeMenu = new StoreMenu(storeId, menuCategories, menuResponse.meta.serverTime.getTime(),
            getFutureMenuDate(storeId));

        menuCache.put(storeMenu);

        return menuCategories;
    }

    /**
     * freshMenu is true only when isMenuFresh found a cached entry, so the cache read finds one;
     * otherwise the menu is fetched for the current future date.
     */
    private Single loadMenu(String storeId, Boolean freshMenu) {

        if (freshMenu) {

            return Single.just(menuCache.get(storeId).menuCategories);
        }

        Single menuResponse = Application.getAppComponent().getBrowseComponent().fetchMenu(storeId,
            getFutureMenuDate(storeId));

        return menuResponse.map(menu -> parseAndCacheMenu(storeId, (MenuResponse) menu));
    }

    /**
     * Returns the first item, in category order, whose menuItemId equals the id, or null if none
     * does; categories with null menuItems are skipped.
     */
    private static MenuItem3 findItemById(String menuItemId, List<MenuCategory> menuCategories) {

        MenuItem3 searchedItem = null;

        for (MenuCategory category : menuCategories) {

            List<MenuItem3> menuItems = category.menuItems;
            if (menuItems == null) continue;

            for (MenuItem3 itemToCheck : menuItems) {

                boolean equals = itemToCheck.menuItemId.equals(menuItemId);

                searchedItem = equals ? itemToCheck : searchedItem;

                if (equals) {
                    return searchedItem;
                }
            }
        }

        return searchedItem;
    }

    /**
     * Items with UPC codes match on any space-separated alias of their first code only, so "123
     * 456" matches "456" but not "12". Items without codes match on sku. Matching is exact and
     * case-sensitive; the first hit wins, else null.
     */
    private static MenuItem3 findItemByNameOrAlias(String itemName, List<MenuCategory> menuCategories) {

        MenuItem3 searchedItem = null;

        for (MenuCategory category : menuCategories) {

            List<MenuItem3> storedItems = category.menuItems;
            if (storedItems == null) continue;

            for (MenuItem3 itemToCheck : storedItems) {

                int storedItemsCount = itemToCheck.upcCodes.size();

                if (storedItemsCount > 0) {

                    String sku = itemToCheck.upcCodes.get(0);

                    String skuDelim = " ";

                    String[] aliases = sku.split(skuDelim);

                    for (String alias : aliases) {

                        searchedItem = alias.equals(itemName) ? itemToCheck : searchedItem;

                        if (alias.equals(itemName)) {
                            return searchedItem;
                        }
                    }
                } else {
                    searchedItem = itemToCheck.sku != null && itemToCheck.sku.equals(itemName)
                        ? itemToCheck : searchedItem;

                    // Any earlier match has already returned, so non-null here means this item's
                    // sku matched.
                    if (searchedItem != null) {
                        return searchedItem;
                    }
                }
            }
        }

        return searchedItem;
    }

    /**
     * Fresh needs a cached menu, a cached timestamp not older than the remote update time, and a
     * matching future date. A cached 1000 against a remote 900 is fresh; a remote 1100 is stale.
     */
    private Boolean isMenuFresh(String storeId, MenuUpdatedResponse menuUpdatedResponse) {

        MenuUpdatedResponse.DateValuePayload payload = menuUpdatedResponse.data;

        long remoteUpdatedAt = payload.value.getTime();

        StoreMenu menu = menuCache.get(storeId);

        int menuExistInCache = menu == null ? 0 : 1;
        int menuFreshOrNot = menuExistInCache == 1 && menu.timestamp >= remoteUpdatedAt ? 1 : 0;

        int matchingMenuDates = menuFreshOrNot == 1 && menu.matchesMenuDate(getFutureMenuDate(storeId)) ? 1 : 0;

        int localMenuVersusServer = menuFreshOrNot & matchingMenuDates;

        return localMenuVersusServer == 1 ? true : false;
    }

    /**
     * Returns the stored date only while it is strictly in the future; a passed or dateless entry
     * is removed, so this getter writes storage.
     */
    public Date getFutureMenuDate(String storeId) {

        TimestampedKey futureMenuDate = futureMenuDates.get(storeId);

        if (futureMenuDate != null && futureMenuDate.updatedAt != null && futureMenuDate.updatedAt.after(new Date())) {

            return futureMenuDate.updatedAt;

        } else if (futureMenuDate != null) {

            futureMenuDates.remove(storeId);
        }

        return null;
    }

    /**
     * Reads the cache only and never fetches; returns null when no menu for the store is cached.
     */
    public MenuItem3 getMenuItem(String storeId, String menuItemId) {

        StoreMenu menu = menuCache.get(storeId);

        if (menu == null) {
            return null;
        }

        return menu.findProductById(menuItemId);
    }

    public Single<List<MenuCategory>> getMenu(String storeId) {

        // An empty or null id yields a Single of null, not an error.
        if (TextUtils.isEmpty(storeId)) {
            return Single.just(null);
        }

        return isMenuUpdated(storeId).flatMap(fresh -> loadMenu(storeId, (Boolean) fresh));
    }

    public Single<MenuItem3> findMenuItemById(String storeId, String menuItemId) {

        return getMenu(storeId).map(menu -> MenuCategory.flatten(menu))
            .map(categories -> findItemById(menuItemId, categories));
    }

    public Single<MenuItem3> findMenuItemByName(String storeId, String name) {

        return getMenu(storeId).map(
            menu -> MenuCategory.flatten(menu)).map(
            categories -> findItemByNameOrAlias(name, categories));
    }

    public Single isMenuUpdated(String storeId) {

        if (TextUtils.isEmpty(storeId)) {
            return Single.just(false);
        }

        return Application.getAppComponent().getBrowseComponent().getMenuUpdated(storeId).map(
            menuUpdatedResponse -> isMenuFresh(storeId, menuUpdatedResponse));
    }

    public void setFutureMenuDate(String storeId, Date futureMenuDate) {

        // Empty ids are logged and dropped. A null date is stored as given and removed by the next
        // getFutureMenuDate.
        if (TextUtils.isEmpty(storeId)) {
            Logger.errorWithTag(TAG, "setFutureMenuDate storeId is null");
            return;
        }

        futureMenuDates.put(new TimestampedKey(storeId, futureMenuDate));
    }
}
