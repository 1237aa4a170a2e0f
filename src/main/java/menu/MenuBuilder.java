/*
 * Builds the list in one fixed order with one add per screen, so the list order is the order of
 * the checks below. The config flags come from ConfigKeys and the rest from the arguments.
 */
package menu;

import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.store.network.dtos.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the side drawer's screens for the app's state: the home screen when the server's settings
 * show it, the store list or else the one store's menu, the regions when the tenant has some to
 * choose from, the delivery zones and the news when the server's settings show them, the
 * promotions (or, with no tenant, the QR page that picks one), and the user's own screens.
 */
public class MenuBuilder {

    /**
     * Example: logged in with showOrders, no home, zones or news flags, showStores false, no
     * region, hasMultipleVds false and a tenant present gives MENU, PROMO, PROFILE, HISTORY,
     * MESSAGES.
     */
    public List<ScreenType> buildMenu(boolean removeFeedback, boolean isLoggedIn, boolean showProfile, boolean hasMultipleVds,
                                      boolean showStores, Region region, boolean showOrders, boolean emptyTenants) {
        List<ScreenType> items = new ArrayList<>();
        if (ConfigKeys.isShowHomeScreen()) {
            items.add(ScreenType.HOMESCREEN);
        }
        // Exactly one of BROWSE or MENU is always present.
        items.add(showStores ? ScreenType.BROWSE : ScreenType.MENU);
        if (hasMultipleVds || region != null) {
            items.add(ScreenType.REGIONS);
        }
        if (ConfigKeys.isShowDeliveryZones()) {
            items.add(ScreenType.DELIVERY_ZONES);
        }
        // Without a tenant, the page that picks one by its code stands where its promotions would.
        items.add(emptyTenants ? ScreenType.SCANNER : ScreenType.PROMO);
        if (ConfigKeys.isShowNews()) {
            items.add(ScreenType.NEWS);
        }
        // A guest sees the profile entry when showProfile is set.
        if (showProfile || isLoggedIn) {
            items.add(ScreenType.PROFILE);
        }
        // History needs both login and showOrders; messages need only login.
        if (isLoggedIn && showOrders) {
            items.add(ScreenType.HISTORY);
        }
        if (isLoggedIn) {
            items.add(ScreenType.MESSAGES);
        }
        return items;
    }
}
