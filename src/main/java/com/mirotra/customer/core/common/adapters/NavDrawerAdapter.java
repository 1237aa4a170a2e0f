/*
 * Builds the navigation drawer's rows. There is a header first, then one row per screen type from
 * the injected menu builder, then a login or logout row depending on sign-in state. The
 * constructor injects its dependencies before building the rows, and refreshItems rebuilds them
 * from current state and redraws the whole list. View types are the ids of the ItemType enum, and
 * onCreateViewHolder maps an id back to a layout and a holder. Clicks are forwarded to the owning
 * DrawerActivity.
 */
package com.mirotra.customer.core.common.adapters;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import menu.MenuBuilder;

public class NavDrawerAdapter extends RecyclerView.Adapter {

    @Inject
    MenuBuilder menuBuilder;
    private final DrawerActivity activity;

    private List<NavItem> items;

    public NavDrawerAdapter(DrawerActivity activity, boolean removeFeedback, boolean phoneCallDisabled, boolean isEmptyTenants) {
        // Injection must run before buildMenu is called below; otherwise menuBuilder would still
        // be null.
        Application.getAppComponent().inject(this);

        this.activity = activity;


        boolean isLoggedIn = AuthHelper.isLoggedIn();
        boolean showStores = Application.getAppComponent().getAppConfig().showStores();
        boolean showProfile = true;

        // The constructor passes fixed values: profile shown, hasMultipleVds false and no region.
        // refreshItems later supplies values taken from current state.
        List<ScreenType> items1 = menuBuilder.buildMenu(removeFeedback, isLoggedIn, showProfile, false, showStores, null, phoneCallDisabled, isEmptyTenants);
        items = buildItems(items1, isLoggedIn);

    }

    private List<NavItem> buildItems(List<ScreenType> menuItems, boolean isLoggedIn) {
        List<NavItem> list = new ArrayList<>();
        // The header is always at position 0 and the login/logout row is always last, so the row
        // count is the menu size plus 2. For example, 5 screen types give 7 rows, with the header
        // at 0 and login/logout at 6.
        list.add(new NavItem());
        for (ScreenType item : menuItems) {
            list.add(new NavItem(item));
        }
        list.add(new NavItem(isLoggedIn));
        return list;
    }

    public void bindViewHolder(NavItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NavItemViewHolder) holder, position);
    }

    @Override
    public NavItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView passes back the values returned by getItemViewType, so getById finds a
        // matching type here.
        ItemType itemType = ItemType.getById(viewType);
        View view = LayoutInflater.from(activity).inflate(itemType.layoutId, parent, false);

        return itemType.getViewHolder(view, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum's numeric id, not its ordinal, although the two coincide in
        // the current declaration order.
        return items.get(position).type.id;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshItems(boolean removeFeedback, boolean isEmptyTenant, boolean hasMultipleVds, Region region, boolean isOrderLocationEditable) {
        boolean isLoggedIn = AuthHelper.isLoggedIn();
        boolean showStores = Application.getAppComponent().getAppConfig().showStores();
        // When stores are hidden, the orders entry is controlled by the config. When stores are
        // shown, it follows isOrderLocationEditable. For example, with showStores true and
        // isOrderLocationEditable false, the orders entry is hidden.
        boolean showOrders = !showStores ? ConfigKeys.showOrders() : isOrderLocationEditable;
        boolean showProfile = !isEmptyTenant;
        // emptyTenants is read from ConfigKeys, independently of the isEmptyTenant argument, which
        // only decides showProfile.
        boolean emptyTenants = ConfigKeys.isEmptyTenants();
        List<ScreenType> items1 = menuBuilder.buildMenu(removeFeedback, isLoggedIn, showProfile, hasMultipleVds, showStores, region, showOrders, emptyTenants);
        items = buildItems(items1, isLoggedIn);
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    public static abstract class NavItemViewHolder extends BaseViewHolder {

        protected final NavDrawerAdapter adapter;

        public NavItemViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView);
            // The adapter reference lets holders reach its private activity field, which is
            // visible to them because they are nested classes.
            this.adapter = adapter;
        }

        abstract void bind(NavItem item);
    }

    public static class ItemViewHolder extends NavItemViewHolder {
        TextView label;
        ImageView icon;
        View separator;

        public ItemViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            this.label = findViewById(R.id.item_label);
            this.icon = findViewById(R.id.icon);
            this.separator = findViewById(R.id.item_separator);
        }

        @Override
        void bind(NavItem item) {
            // Only ITEM rows bind through this holder, and their menuItem is always set by the
            // NavItem(ScreenType) constructor.
            label.setText(item.menuItem.getLabelText(label.getContext()));
            icon.setImageResource(item.menuItem.drawableId);
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);
            itemView.setOnClickListener(v -> onItemClick(item, v));
            // The separator is shown only under the REGIONS row.
            separator.setVisibility(item.menuItem == ScreenType.REGIONS ? View.VISIBLE : View.GONE);
        }

        private void onItemClick(NavItem item, View view) {
            adapter.activity.switchScreen(item.menuItem, true);
        }
    }

    private static class LogoutViewHolder extends NavItemViewHolder {
        ImageView icon;

        LogoutViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            this.icon = findViewById(R.id.icon);
        }

        @Override
        void bind(NavItem item) {
            itemView.setOnClickListener(this::onLogoutClick);
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);
        }

        private void onLogoutClick(View view) {
            // The click only asks the activity to refresh the menu after a delay; this holder does
            // nothing else.
            adapter.activity.refreshMenuDelayed();
        }
    }

    private static class LoginViewHolder extends NavItemViewHolder {
        ImageView icon;

        LoginViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            // The label text never changes, so it is set once when the views are looked up rather
            // than on each bind.
            TextView label = findViewById(R.id.item_label);
            label.setText(R.string.sign_in_button);

            this.icon = findViewById(R.id.icon);
        }

        @Override
        void bind(NavItem item) {
            itemView.setOnClickListener(this::onLoginClick);
            icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.navigation_icon_color), PorterDuff.Mode.MULTIPLY);

        }

        private void onLoginClick(View view) {
            Navigation.startAuth(adapter.activity);
        }
    }

    public static class HeaderViewHolder extends NavItemViewHolder {
        public HeaderViewHolder(View itemView, NavDrawerAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * The header layout needs no data, so binding does nothing.
         */
        @Override
        void bind(NavItem item) {

        }

        @Override
        protected void initViews() {

        }
    }

    private enum ItemType {
        HEADER(R.layout.navdrawer_header) {
            @Override
            public NavItemViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new HeaderViewHolder(view, adapter);
            }
        },
        ITEM(R.layout.navdrawer_li) {
            @Override
            public NavItemViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new ItemViewHolder(view, adapter);
            }
        },
        LOGOUT(R.layout.navdrawer_li_logout){
            @Override
            NavItemViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LogoutViewHolder(view, adapter);
            }
        },
        LOGIN(R.layout.navdrawer_li_login){
            @Override
            NavItemViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LoginViewHolder(view, adapter);
            }
        };

        public int id;
        private final int layoutId;

        ItemType(int layoutId) {
            this.layoutId = layoutId;
            // Ids follow declaration order: HEADER 0, ITEM 1, LOGOUT 2, LOGIN 3.
            id = IdCounter.nextId++;
        }

        abstract NavItemViewHolder getViewHolder(View view, NavDrawerAdapter adapter);

        /**
         * Linear search over the four types; returns null if no type has the given id.
         */
        static ItemType getById(int id) {
            for (ItemType value : ItemType.values()) {
                if (id == value.id) {
                    return value;
                }
            }
            return null;
        }

        // Enum constructors cannot touch the enum's own static fields, so the counter lives here
        private static class IdCounter {
            public static int nextId = 0;
        }
    }

    /**
     * An inner class, so each NavItem holds a reference to its adapter. Which constructor is used
     * decides the row type, and only ITEM rows carry a screen type.
     */
    private class NavItem {
        ItemType type;
        ScreenType menuItem;

        NavItem() {
            type = ItemType.HEADER;
        }

        NavItem(ScreenType item) {
            type = ItemType.ITEM;
            this.menuItem = item;
        }

        NavItem(boolean isLoggedIn) {
            // A signed-in user sees the logout row; everyone else sees the login row.
            type = isLoggedIn ? ItemType.LOGOUT : ItemType.LOGIN;
        }
    }
}
