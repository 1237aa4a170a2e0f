/*
 * Each getter returns a layout id: the history row comes from HistoryLayoutProvider, the menu row
 * from the server's column setting, and the promo and category rows are fixed.
 */
package app.config;

import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.yumasoft.ypos.tashkent.customer.R;

import app.history.HistoryLayoutProvider;

/**
 * The row layouts this build shows in the order history and the store's menu.
 */
public class LayoutConfig {
    private final HistoryLayoutProvider historyLayoutProvider = new HistoryLayoutProvider();

    public int getHistoryItemLayout() {
        return historyLayoutProvider.getLayout();
    }

    /**
     * The menu item row for the number of columns the server's settings ask for.
     */
    public int getMenuItemLayout() {
        // The setting is read on every call, so a change applies to the next list that is built;
        // any value other than 1 and 3, such as 0 or 4, falls to the two-column row.
        switch (ConfigKeys.getColumnsInMenu()) {
            case 1:
                return R.layout.restaurants_li_menu_item_one_column;
            case 3:
                return R.layout.restaurants_li_menu_item_three_column;
            default:
                return R.layout.restaurants_li_menu_item_two_column;
        }
    }

    public int getPromoLayout() {
        return R.layout.restaurants_li_promos;
    }

    public int getCategoryLayout() {
        return R.layout.restaurants_li_category;
    }
}
