/*
 * Lists the current store's menu items that match a search query, with a cart button and an
 * optional scan button. onViewCreated builds the state controller and the list with its
 * ProductAdapter, then loadMenuItems asks the presenter for the store. bindStore sets up the scan
 * button and fetches that store's menu from MenuModel, filtered by the search field. onItemsLoaded
 * or onLoadError then refreshes the cart button and shows the items. search and onResume rerun the
 * load when the stored query has at least two characters.
 */
package com.mirotra.customer.core.store.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.adapters.ProductAdapter;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import app.cart.MenuModel;
import modifier.ItemState;
import rx.Single;
import analytics.Analytics;
import host.PresenterHost;

import java.util.List;

public class MenuItemsFragment extends BaseFragment {
    public static final String TAG = "MenuItemsFragment";

    private RecyclerView menuItemsList;

    private MenuCategory menu;

    private String categoryId;
    private ViewStateController stateView;
    private ProductAdapter adapter;
    /**
     * Last accepted query; it starts empty, so the search("") call from onResume shows the empty
     * state instead of loading.
     */
    private String search = "";
    private Button cartButton;
    private FloatingActionButton qrFab;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        cartButton = (Button) findView(R.id.menu_cartButton);
        menuItemsList = (RecyclerView) findView(R.id.restaurantMenuItemsList);
        qrFab = (FloatingActionButton) findView(R.id.qr_fab);

        setOnClickListenerById(R.id.menu_cartButton, this::onCartClicked);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null && menu != null) {
            getActivity().setTitle(menu.name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().setSearchVisibility(0);

        // Reapplies the stored query each time the fragment resumes, reloading results; with fewer
        // than two characters it only shows the empty state.
        search(search);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.menuItem.list");

        stateView = new ViewStateController.Builder()
                .setContentView(view.findViewById(R.id.restaurantMenuItemsList))
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .build();

        Bundle arguments = getArguments();
        categoryId = arguments.getString("category_id");
        String title = arguments.getString("category_name");


        requireActivity().setTitle(title);

        menuItemsList.setHasFixedSize(true);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        menuItemsList.setItemAnimator(animator);

        LinearLayoutManager manager = new LinearLayoutManager(requireActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        menuItemsList.setLayoutManager(manager);

        adapter = new ProductAdapter(requireActivity(), getPresenter());
        menuItemsList.setAdapter(adapter);

        requireActivity().setTitle(R.string.search);

        loadMenuItems();
    }

    private void loadMenuItems() {
        // Each call starts a new store load and a new subscription whose result can arrive after
        // the view is gone; both callbacks check hasView and return early in that case.
        getPresenter().loadStore(false)
                .flatMap(this::bindStore)
                .subscribe(this::onItemsLoaded, this::onLoadError);
    }

    private StoreMenuPresenter getPresenter() {
        // The hosting activity must implement PresenterHost, or this cast throws
        // ClassCastException; requireActivity throws IllegalStateException when detached.
        return ((PresenterHost) requireActivity()).getStoreMenuPresenter();
    }

    /**
     * The adapter receives the list either way; a list that StringUtils.isEmpty rejects shows the
     * empty view instead of content.
     */
    private void showItems(List<MenuItem3> items) {
        adapter.setItems(items);
        if (!StringUtils.isEmpty(items)) {
            stateView.showContent();
        } else {
            stateView.showEmpty();
        }
    }

    private void openStore(StoreDetails store, View view) {
        Navigation.startScanBarcode(getActivity(), store.id, null);
    }

    private List filterItems(List items) {
        // Reads search when the menu arrives rather than when loadMenuItems was called, so a query
        // changed during a load also applies to the earlier request.
        return MenuCategory.searchMenuItems(items, search);
    }

    private Single<List> bindStore(StoreDetails store) {
        adapter.storeInfo = store.tenant;
        // Either scan flag makes the scan button visible; its drawable is tinted with MULTIPLY,
        // and a tap starts barcode scanning for this store's id.
        if (store.isItemSelfScanEnabled() || store.isScanButtonEnabled()) {
            qrFab.setVisibility(View.VISIBLE);
            qrFab.show();
            qrFab.getDrawable()
                    .setColorFilter(getResources().getColor(R.color.qr_button_color), PorterDuff.Mode.MULTIPLY);
            qrFab.setOnClickListener(v -> openStore(store, v));
        } else {
            qrFab.setVisibility(View.GONE);
        }
        return MenuModel.getInstance().getMenu(store.id)
                .map(this::filterItems);
    }

    private void onItemsLoaded(List items) {
        if (!hasView()) {
            return;
        }
        // The cart button is refreshed from the presenter's item state before the list is
        // replaced, both here and on failure.
        updateCart(getPresenter().getItemState());
        showItems(items);
    }

    private void onLoadError(Throwable throwable) {
        if (!hasView()) {
            return;
        }
        updateCart(getPresenter().getItemState());
        // On failure it falls back to the items of menu when there are any; otherwise it passes
        // null to showItems.
        showItems(menu != null && !StringUtils.isEmpty(menu.menuItems) ? menu.menuItems : null);
    }

    private void onCartClicked(View view) {
        getPresenter().attach();
    }

    // When the list is scrolled to its end, shift it so the last item is not hidden by the cart button.
    private void scrollToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) menuItemsList.getLayoutManager();
        // Scrolls only when the last adapter position is visible. For example, with 10 items and
        // last visible position 9, it scrolls down by the cart button's measured height.
        if (layoutManager != null && menuItemsList.getAdapter() != null && layoutManager.findLastVisibleItemPosition() == menuItemsList.getAdapter().getItemCount() - 1) {
            menuItemsList.smoothScrollBy(0, cartButton.getMeasuredHeight());
        }
    }

    private void scheduleScroll() {
        // Handler() binds to the calling thread's Looper, and scrollToBottom runs 20 ms later;
        // this method is the finish callback of the cart button fade-in.
        final Handler handler  = new Handler();
        handler.postDelayed(this::scrollToBottom, 20);
    }

    public static Fragment newInstance() {
        Fragment fragment = new MenuItemsFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurants_f_menu_items);
        args.putBoolean("start_search", true);
        fragment.setArguments(args);
        return fragment;
    }

    public void search(String query) {
        // query must not be null. A query shorter than two characters, such as "a", shows the
        // empty state and leaves the stored search unchanged; "ab" is stored and triggers a full
        // reload.
        if (query.length() >= 2) {
            this.search = query;
            loadMenuItems();
        } else {
            stateView.showEmpty();
        }
    }

    public void updateCart(ItemState cart) {
        if (!hasView()) {
            return;
        }
        // An enabled cart shows its count, and the fade-in runs only when the button is not
        // already visible, so repeated updates only change the label. A disabled cart hides the
        // button with INVISIBLE, which keeps its layout space.
        if (cart.enabled) {
            cartButton.setText(getString(R.string.menu_button_cart_label, cart.count));
            if (cartButton.getVisibility() != View.VISIBLE) {
                ViewAnimations.fadeInWithAnimation(cartButton, this::scheduleScroll, R.anim.slide_from_bottom);
            }
        } else {
            cartButton.setVisibility(View.INVISIBLE);
        }
    }
}
