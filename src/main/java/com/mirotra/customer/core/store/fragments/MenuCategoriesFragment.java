/*
 * Loads one store's menu and shows its categories in a two-column grid, with an optional
 * future-date row and QR-scan button. fetchMenu asks the presenter (held by the parent fragment)
 * for the store, then loadStore sets the QR button and future-date row and loads the menu, adding
 * store tags as promos when promo campaigns are on. applyMenuData then filters and shows the
 * categories, warns about draft-order items no longer offered, and sets the toolbar. viewState,
 * built in onViewCreated, also acts as the in-flight flag, so fetchMenu ignores calls while a load
 * is running. onViewCreated uses menuList, so onViewReady must have bound the views first.
 */
package com.mirotra.customer.core.store.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yumasoft.ypos.tashkent.customer.R;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.adapters.StoreCategoryAdapter;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import rx.Single;

import app.cart.MenuModel;
import app.promo.PromoCallback;
import app.storelist.NonDraggableAppBarBehavior;
import analytics.Analytics;
import modifier.MenuPayload;
import host.PresenterHost;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * onPromoLoaded opens the promo screen for the coupon and name of the promo it receives.
 */
public class MenuCategoriesFragment extends BaseFragment implements PromoCallback {

    private static final String LOG_TAG = "MenuCategoriesFragment";

    public static final String TAG = "MenuCategoriesFragment";

    private RecyclerView menuList;

    private TextView emptyLabel;
    private TextView errorLabel;

    private TextView futureDateLabel;
    private View futureShadow;
    private View futureRow;

    /**
     * Switches among loading, content, error and empty views; fetchMenu also reads its loading
     * state to avoid starting a second load.
     */
    private ViewStateController viewState;

    /**
     * Created in onViewCreated with this fragment and the presenter, and refilled by every
     * showCategories call that has a non-empty list.
     */
    StoreCategoryAdapter adapter;
    private FloatingActionButton qrFab;

    private void showError(Throwable caughtException) {
        // A load can finish after the view is gone, so nothing is logged or shown then.
        if (getView() == null) return;
        Logger.logException(caughtException);
        viewState.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(caughtException, this).getMessage());
    }

    //region === Handle user actions ======================================================================================
    private void onTryAgainClick(View v) {
        // The retry forces a refresh, unlike the non-forced fetches from onResume and
        // updateSearchState.
        this.reloadMenu();
    }

    private void onFutureRowClick(View v) {
        openOrderScreen();
    }

    /**
     * Dismissing the unavailable-items dialog needs no further action.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
    }

    //endregion

    public static Fragment newInstance() {
        MenuCategoriesFragment f = new MenuCategoriesFragment();

        Bundle args = new Bundle();
        // The layout resource travels in the fragment arguments under this key instead of being
        // inflated here.
        args.putInt("layoutIdArg", R.layout.restaurants_f_menu_categories);
        f.setArguments(args);

        return f;
    }

    private void openOrderScreen() {
        getPresenter().showDatePicker();
    }

    private void showFutureDate(StoreDetails store) {
        // The row appears only when the store offers a future menu and allows more than ASAP
        // ordering; for example, showFutureMenu true with ASAP-only times still hides it.
        if (store.showFutureMenu && !store.isOnlyAsapOrderTime()) {
            Date date = parseDate(store.id);

            futureRow.setVisibility(View.VISIBLE);
            futureShadow.setVisibility(View.VISIBLE);
            // With no future date saved for this store, the label shows the current-time text.
            if (date != null) {
                futureDateLabel.setText(FormatHelper.formatDateTimeLocal(date));
            } else {
                futureDateLabel.setText(R.string.current_time);
            }
        } else {
            futureRow.setVisibility(View.GONE);
            futureShadow.setVisibility(View.GONE);
        }

    }

    private static MenuPayload buildMenuResult(OrderDto order, StoreDetails store, List<MenuCategory> menu) {
        // The order id is null when there is no recent draft order; promos are null because this
        // path does not load store tags.
        return new MenuPayload(menu, null, order != null ? order.getId() : null, store);
    }

    private static MenuPayload buildMenuResultWithPromos(OrderDto order, StoreDetails store, List<MenuCategory> menu, List<PromoDto> promos) {
        return new MenuPayload(menu, promos, order != null ? order.getId() : null, store);
    }

    private Date parseDate(String storeId) {
        return MenuModel.getInstance().getFutureMenuDate(storeId);
    }

    private StoreMenuPresenter getPresenter() {
        // Throws unless this fragment sits inside a parent fragment that implements PresenterHost.
        return ((PresenterHost) requireParentFragment()).getStoreMenuPresenter();
    }
    private void onQrClick(String storeId, View v) {
        Navigation.startScanBarcode(getActivity(), storeId, null);
    }

    private Single<MenuPayload> loadStore(AppComponent app, StoreDetails store) {

        String storeId = store != null ? store.id : null;

        // A null store or a store without an id ends the chain with StoreNotFoundException, which
        // reaches showError.
        if (storeId == null) {
            return Single.error(new StoreNotFoundException());
        }

        // The QR button is shown if either self-scan or the scan button is enabled; its icon is
        // tinted by multiplying with the QR button colour.
        if (store.isItemSelfScanEnabled() || store.isScanButtonEnabled()) {
            qrFab.setVisibility(View.VISIBLE);
            qrFab.show();
            qrFab.getDrawable().setColorFilter(getResources().getColor(R.color.qr_button_color), PorterDuff.Mode.MULTIPLY);
            qrFab.setOnClickListener( p -> onQrClick(storeId, p) );
        } else {
            qrFab.setVisibility(View.GONE);
        }

        showFutureDate(store);

        // Looked up before the menu request so that both result builders can attach this draft
        // order's id.
        final OrderDto order = app.getOrderRepository().findRecentDraftOrder(storeId, true);

        if (!store.showPromoCampaigns) {
            // Without promo campaigns only the menu is fetched, and the payload's promos stay
            // null.
            return MenuModel.getInstance().getMenu(storeId)
                .map(
                    menu -> buildMenuResult(order, store, (List) menu)
                );
        } else {
            // zip emits once both the menu and the store tags arrive, and fails if either one
            // fails.
            return Single.zip(
                    MenuModel.getInstance().getMenu(storeId),
                    app.getStoreRepository().getStoreTags(storeId),
                    (menu, promos) -> buildMenuResultWithPromos(order, store, (List) menu, (List) promos)
            );
        }
    }

    private void applyMenuData(StoreMenuPresenter presenter, AppComponent app, MenuPayload result) {

        // show categories
        List<MenuCategory> menuCategoryList = presenter.filterMenu(result.items);
        // Promos are passed to the grid only when presenter.getStoreName() is null; otherwise the
        // grid gets none.
        List<PromoDto> promos = presenter.getStoreName() == null ? result.promos : null;

        showCategories(menuCategoryList, promos, result.info);

        // check whether the saved order contains items that are no longer available
        List<String> unavailableItems = app.getOrderRepository().buildOrderItemsFromMenu(result.items, result.title);
        // On a non-empty list the user gets a dialog and the toolbar buttons are refreshed, as the
        // saved order has changed.
        if (!unavailableItems.isEmpty()) {
            showUnavailableItems(unavailableItems);
            presenter.updateToolbarButtons();
        }

        // With no store name the toolbar shows the store's name and reopens the store on tap;
        // otherwise the title is the current category name.
        if (presenter.getStoreName() == null) {
            presenter.setToolbarAction(result.info.name, this::refreshPresenter);
        } else {
            presenter.setTitle(presenter.getCategoryName());
        }
    }

    void refreshPresenter() {
        getPresenter().openStore();
    }

    void reloadMenu() {
        fetchMenu(true);
    }

    /**
     * Removes the 'new' and 'popular' categories in place when the store turns them off, then
     * shows the list or the empty state; the list passed in is changed.
     */
    public void showCategories(List<MenuCategory> menu, List<PromoDto> promos, StoreDetails data) {

        if (getView() == null) return;

        // remove 'new' category if configured so
        if (data.showNewItems != null && !data.showNewItems) {
            // Items are removed through the iterator, since removing from the list inside a
            // for-each loop would throw ConcurrentModificationException.
            final Iterator<MenuCategory> iterator = menu.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next().name;
                // Matching is by the localized category name, so a category whose name differs
                // from this string is kept.
                if (name != null && name.equals(getString(R.string.new_menu_item))) {
                    iterator.remove();
                }
            }
        }

        // remove 'popular' category if configured so
        if (data.showPopularItems != null && !data.showPopularItems) {
            final Iterator<MenuCategory> iterator = menu.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next().name;
                if (name != null && name.equals(getString(R.string.popular_menu_item))) {
                    iterator.remove();
                }
            }
        }

        // If filtering removed every category, the empty view is shown and the adapter keeps its
        // old data.
        if (!StringUtils.isNullOrEmpty(menu)) {
            adapter.setData(menu, promos, data.tenant, data.subCategoriesEnabled);

            viewState.showContent();
        } else {
            viewState.showEmpty();
        }
    }

    public void showUnavailableItems(List<String> unavailableFavorites) {
        // Skipped when the fragment is detached, since building the dialog needs a context.
        if (getContext() == null) return;

        DialogHelper.createMessageDialogOnDismiss(
                getContext(),
                getString(R.string.items_unavailable_title),
                getString(R.string.items_unavailable_details),
                d -> onDialogDismissed(d)
        ).show();
    }

    //region === BaseFragment life cycle ====================================================================
    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }
    //endregion

    @Override
    public void onPromoLoaded(PromoDto promo) {
        Navigation.startPromo(getActivity(), promo.couponId, promo.name);
    }

    @Override
    protected void onViewReady(View view) {

        menuList = (RecyclerView) findView(R.id.restaurant_menu_categories_list);
        futureDateLabel = (TextView) findView(R.id.menu_futureDate);
        futureRow = findView(R.id.menu_futureRow);
        futureShadow = findView(R.id.menu_futureShadow);
        errorLabel = (TextView) findView(R.id.error_label);
        emptyLabel = (TextView) findView(R.id.empty_ui);
        emptyLabel.setText(R.string.menu_empty_label);
        qrFab = (FloatingActionButton) findView(R.id.qr_fab);

        setOnClickListenerById(R.id.try_again_button, (View v) -> onTryAgainClick(v));
        setOnClickListenerById(R.id.menu_futureRow, (View v) -> onFutureRowClick(v));

        // The future-date app bar keeps its existing behaviour if it has one, but gets a drag
        // callback that stops the user from dragging it.
        AppBarLayout appBar = (AppBarLayout) findView(R.id.menu_futureDateAppBar);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
        }
        behavior.setDragCallback(new NonDraggableAppBarBehavior());
        lp.setBehavior(behavior);
        appBar.setLayoutParams(lp);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads without forcing a refresh; the viewState check stops
        // this from overlapping a running load.
        fetchMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.menuCategories.list.common");

        viewState = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.restaurant_menu_categories_list))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        menuList.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        menuList.setItemAnimator(itemAnimator);

        // Two columns; the adapter's span lookup decides how many columns each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        menuList.setLayoutManager(gridLayoutManager);
        adapter = new StoreCategoryAdapter(getActivity(), MenuCategoriesFragment.this, getPresenter());

        gridLayoutManager.setSpanSizeLookup(adapter.createSpanLookup());

        menuList.setAdapter(adapter);

        // 0 is View.VISIBLE, so the search button is shown when the view is created.
        getPresenter().setSearchVisibility(0);
    }

    /**
     * Shows the categories of the presenter's current category again (after a back step changed
     * it), with the search button shown unless a search is running.
     */
    public void updateSearchState(boolean searching) {
        getPresenter().setSearchVisibility(searching ? View.GONE : View.VISIBLE);
        fetchMenu(false);
    }

    public void fetchMenu(boolean isForceRefresh) {
        // Returning early while loading drops the request, including a forced retry, and does not
        // queue it.
        if (viewState.isLoading()) {
            return;
        }
        viewState.showLoading();

        final StoreMenuPresenter presenter = getPresenter();

        AppComponent app = Application.getAppComponent();

        // The presenter resolves the store first, then loadStore builds the payload; success goes
        // to applyMenuData and any error in either step goes to showError.
        track(
                presenter.loadStore(isForceRefresh)
                        .flatMap(s -> loadStore(app, s))
                        .subscribe(
                                m -> applyMenuData(presenter, app, m),
                                e -> showError(e)
                        ));
    }
}
