/*
 * Lists every drawer screen with what the drawer needs to show its row and open the screen. Each
 * constant supplies a tag, a numeric menu id, an icon, a label resource and a factory. The factory
 * is a function, so a fragment is only created when a screen is opened. getByMenuId turns a menu
 * id back into its screen.
 */
package com.mirotra.customer.core.common.models;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.RegionsPickerFragment;
import com.mirotra.customer.core.common.fragments.ScannerPageFragment;
import com.mirotra.customer.core.deliveryzone.fragments.DeliveryZoneGoogleMapFragment;
import com.mirotra.customer.core.deliveryzone.fragments.DeliveryZoneYandexMapFragment;
import com.mirotra.customer.core.history.fragments.HistoryFragment;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;
import com.mirotra.customer.core.messages.fragments.MessagesListFragment;
import com.mirotra.customer.core.news.fragments.NewsListFragment;
import com.mirotra.customer.core.profile.fragments.ProfileFragment;
import com.mirotra.customer.core.promo.fragments.PromoListContainerFragment;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Func0;

/**
 * The screens of the side drawer: the tag their fragment is shown under, the fragment, the menu id
 * that intents carry as "extra_show_profile", and the row's icon and label.
 */
public enum ScreenType {
    /**
     * The menu ids run 1 to 11, one per constant, which getByMenuId relies on to find a single
     * match.
     */
    BROWSE("browse", 1, R.drawable.ic_stores_18, R.string.navDrawer_stores, StoreListHolderFragment::newInstance),
    HOMESCREEN("homescreen", 2, R.drawable.ic_tab_details, R.string.navDrawer_homescreen, HomeScreenFragment::newInstance),
    /**
     * The menu screen is opened with no argument here.
     */
    MENU("menu", 3, R.drawable.ic_list_black, R.string.homescreen_menu, () -> MenuHolderFragment.newInstance(null)),
    PROFILE("profile", 4, R.drawable.ic_user, R.string.profileActivityTitle, ProfileFragment::newInstance),
    HISTORY("history", 5, R.drawable.ic_time, R.string.historyTitle, HistoryFragment::newInstance),
    PROMO("promo", 6, R.drawable.ic_promocode, R.string.promoActivityTitle, () -> PromoListContainerFragment.newInstance(false)),
    MESSAGES("messages", 7, R.drawable.ic_email, R.string.messagesActivityTitle, MessagesListFragment::newInstance),
    REGIONS("regions", 8, R.drawable.ic_location_24, R.string.regions_title, RegionsPickerFragment::newInstance),
    SCANNER("scanner", 9, R.drawable.ic_promocode, R.string.scan_something, ScannerPageFragment::newInstance),
    NEWS("news", 10, R.drawable.ic_news_empty, R.string.newsActivityTitle, NewsListFragment::newInstance),
    /**
     * The app config is read each time the factory runs, not when the enum loads, so a change to
     * the Yandex setting takes effect on the next opening.
     */
    DELIVERY_ZONES("delivery_zones", 11, R.drawable.ic_map_black, R.string.navDrawer_delivery_zones,
            () -> Application.getAppComponent().getAppConfig().isYandexMapsEnabled()
                    ? DeliveryZoneYandexMapFragment.newInstance() : DeliveryZoneGoogleMapFragment.newInstance());

    public final String tag;
    public final int navDrawerId;
    public final int drawableId;
    /**
     * Called once per opening, and returns a new fragment each time.
     */
    public final Func0<Fragment> optionsFragment;
    private final int labelRes;

    ScreenType(String tag, int navDrawerId, int drawableId, int labelRes, Func0<Fragment> optionsFragment) {
        this.tag = tag;
        this.navDrawerId = navDrawerId;
        this.drawableId = drawableId;
        this.labelRes = labelRes;
        this.optionsFragment = optionsFragment;
    }

    /**
     * The screen with this menu id, or null.
     */
    public static ScreenType getByMenuId(int navDrawerId) {
        // Linear search; an id no screen has, such as 0 or 12, returns null, and callers must
        // check for it.
        for (ScreenType type : values()) {
            if (type.navDrawerId == navDrawerId) {
                return type;
            }
        }
        return null;
    }

    /**
     * Resolved with the given context, so the label follows that context's locale.
     */
    public String getLabelText(Context context) {
        return context.getString(labelRes);
    }
}
