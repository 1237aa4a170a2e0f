/*
 * Hosts a store's menu in a child fragment container and serves as the view for an injected
 * StoreMenuPresenter. In onCreate it reads the store, category and vdId arguments and builds the
 * injection component. It then either opens a category screen at once or waits for the tenant
 * model. Once the view exists it restores any saved presenter snapshot and loads the store, then
 * shows the categories screen or the combined items-and-categories screen depending on the store's
 * skip-categories flag. Toolbar search and cart controls are wired on each updateToolbarButtons
 * call, and presenter callbacks push modifier, measure, item and date screens into the child
 * stack. Back presses close search first, then step up through categories, counting pending back
 * steps before leaving.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.cart.MenuModel;
import app.cart.StoreMenuSnapshot;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.fragments.EditTimeFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.DelayedRunner;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.store.injection.component.StoreComponentImpl;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import host.PresenterHost;
import rx.functions.Action2;
import rx.functions.Action0;
import views.StoreMenuView;
import modifier.ItemAmount;
import modifier.ItemState;
import modifier.MenuItem2;
import presenter.StoreModule;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Presenter callbacks arrive through StoreMenuView and modifier results through ModifiersListener;
 * both end in child fragment changes or toolbar updates on this holder.
 */
public class MenuHolderFragment extends NavigationFragment implements PresenterHost, StoreMenuView, ModifiersFragment.ModifiersListener {

    private static final String TAG = "MenuHolderFragment";

    /**
     * Shared token handed to DelayedRunner with every delayed search query submitted from the
     * toolbar.
     */
    private final Object lock = new Object();
    private String storeId;
    private String categoryId;
    private Toolbar toolbar;
    TextView errorLabel;
    /**
     * Set when the search field gains focus and cleared when search closes; onChildBack uses it to
     * pick which screen to return to.
     */
    private boolean showingMenuItems = false;
    private SearchView searchView;
    private View cartButton;
    private String vdId = null;
    /**
     * Raised by one each time a category with subcategories opens in place, lowered on each real
     * back press; at zero or below the activity navigates back.
     */
    private int pendingBackCount = 0;
    private ViewStateController contentSwitcher;

    /**
     * Set when the presenter asks for a reload while this fragment is not resumed; onResume
     * consumes it and reloads then.
     */
    private boolean resumePending;

    OrderModel order;

    @Inject
    StoreMenuPresenter menuPresenter;

    /**
     * The marker id "qr_saved_in_preferences" is swapped for the store id kept in preferences,
     * which falls back to an empty string when none is stored.
     */
    public static MenuHolderFragment newInstance(String storeId) {

        if (!StringUtils.isEmpty(storeId) && storeId.equals("qr_saved_in_preferences")) {
            storeId = PreferencesHelper.getString2("qr_store_id", "");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.base_f_fragments_holder);
        bundle.putString("store_id", storeId);

        MenuHolderFragment menuHolderFragment = new MenuHolderFragment();
        menuHolderFragment.setArguments(bundle);
        return menuHolderFragment;
    }

    /**
     * Unlike newInstance, no preference lookup happens here; the category and vdId are stored so
     * initDependencies can open that category directly.
     */
    public static MenuHolderFragment newInstanceForCategory(String storeId, String categoryId, String vdId) {

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.base_f_fragments_holder);
        bundle.putString("store_id", storeId);
        bundle.putString("category_id", categoryId);
        bundle.putString("vd_id", vdId);

        MenuHolderFragment menuHolderFragment = new MenuHolderFragment();
        menuHolderFragment.setArguments(bundle);
        return menuHolderFragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onViewCreated, because every later step calls
        // menuPresenter.
        initDependencies(Application.getAppComponent());
    }

    public void retryLoad() {
        loadMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only writes the child fragment count to the error log; nothing depends on it.
        if (getChildFragmentManager().getFragments() != null) {
            Logger.error("child fragments " + getChildFragmentManager().getFragments().size());
        }
        // Redraws the toolbar on every resume so the cart badge matches the presenter's current
        // item state.
        menuPresenter.updateToolbarButtons();
        if (resumePending) {
            resumePending = false;
            loadMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter state is written as Gson JSON so onViewCreated can rebuild it after the
        // fragment is recreated.
        StoreMenuSnapshot snapshot = menuPresenter.getSnapshot();
        outState.putString("menu_state", JsonUtils.getGson().toJson(snapshot));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The snapshot is restored before loadMenu below runs; Gson returns null for a missing
        // string, which the null check skips.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("menu_state");
            StoreMenuSnapshot menuSnapshot = JsonUtils.getGson().fromJson(json, StoreMenuSnapshot.class);
            if (menuSnapshot != null) {
                menuPresenter.restoreSnapshot(menuSnapshot);
            }
        }
        // contentSwitcher is created here, so loadMenu and the error handlers must not run before
        // the view exists.
        contentSwitcher = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.holder_loadingUi))
                .contentView(view.findViewById(R.id.fragmentHolder))
                .errorView(view.findViewById(R.id.holder_errorUi))
                .setOverlayLoadingView(view.findViewById(R.id.order_checkoutLoadingUi))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out).build();
        // Hands the toolbar found in onViewReady to the activity and sets the app name as the
        // title.
        getBaseActivity().setToolbar(toolbar);
        requireActivity().setTitle(StringRes.getStringAttr(requireContext(), R.attr.yp_app_name));
        loadMenu();
        menuPresenter.updateToolbarButtons();
    }

    @Override
    protected void onViewReady(View contentView) {
        toolbar = (Toolbar) findView(R.id.app_toolbar);
        errorLabel = (TextView) findView(R.id.error_label);
        setOnClickListenerById(R.id.try_again_button, this::onTryAgainClicked);
    }

    private void onTryAgainClicked(View view) {
        retryLoad();
    }

    @Override
    public boolean handlesBackPress() {
        // An open search field takes the first back press: the query is cleared, the field
        // collapses and the press is consumed.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }
        return handleBack(true);
    }

    /**
     * fromTag is true for a real back press and false when a subcategory step is only being
     * counted. Example: opening two nested levels makes the count 2; the first back lowers it to 1
     * and goes to the parent category; the second lowers it to 0, which also navigates the
     * activity back.
     */
    private boolean handleBack(boolean fromTag) {
        // With no store name loaded there is no category level to step back through, so the screen
        // is left at once.
        if (fromTag && getStoreMenuPresenter().getStoreName() == null) {
            getBaseActivity().navigateBack();
            return false;
        }

        // Only the visible categories screen handles back; any other top screen returns false.
        MenuCategoriesFragment menuFragment = (MenuCategoriesFragment) findFragmentByTag(ScreenType.MENU.tag);
        if (menuFragment != null && menuFragment.isVisible()) {
            if (fromTag) {
                pendingBackCount--;
                if (pendingBackCount <= 0) {
                    getBaseActivity().navigateBack();
                }

                getStoreMenuPresenter().goToParentCategory();
            } else {
                ++pendingBackCount;
            }

            menuFragment.updateSearchState(false);
            return true;
        }

        return false;
    }

    private void initDependencies(AppComponent appComponent) {
        Bundle args = getArguments();
        if (args != null) {
            storeId = args.getString("store_id");
            categoryId = args.getString("category_id");
            vdId = args.getString("vd_id");
        }

        // An empty store id reaches StoreModule as null rather than as an empty string.
        StoreComponentImpl.builder().setDependencies(appComponent).setModule(new StoreModule(this, !TextUtils.isEmpty(storeId) ? storeId : null))
                .build().injectFragment(this);

        // "open_menu" is treated like no category at all; any other category opens its items
        // screen immediately and skips the tenant lookup.
        if (categoryId != null && !categoryId.equals("open_menu")) {
            replaceFragmentTaggedOptionalFade(MenuItemsAndCategoriesFragment.newInstance(categoryId, null), "MenuItemsAndCategoriesFragment", true);
        } else {
            // The subscription is passed to track, and failures are only logged.
            track(Application.getAppComponent().getTenantComponent().getTenantModel()
                    .subscribe(
                            this::onTenantModelLoaded,
                            MenuHolderFragment::logTenantError));
        }
    }

    /**
     * A null or inactive model does nothing. Since this runs only when categoryId is null or
     * "open_menu", a store is opened only when storeId is non-empty, categoryId is null and
     * storeId differs from the default store id; for example storeId "A" with default "B" opens
     * "A", while "open_menu" always returns early.
     */
    private void onTenantModelLoaded(StoreDetails2 storeModel) {
        if (storeModel != null && storeModel.isActive()) {
            // stay here when no other store is requested and no category has to be opened
            if (TextUtils.isEmpty(storeId) || categoryId != null
                    || Application.getAppComponent().getTenantComponent().getDefaultStoreId().equals(storeId)) {
                if (categoryId == null || categoryId.equals("open_menu")) {
                    return;
                }
            }
            openStore(storeId, "");
        }
    }

    private static void logTenantError(Throwable error) {
        Logger.debugWithTag(TAG, "get tenant model failed");
        Logger.logException(error);
    }

    /**
     * Shows the loading view first; the result either applies the store state or switches to the
     * error view.
     */
    private void loadMenu() {
        contentSwitcher.showLoading();

        track(menuPresenter.loadStore(false).subscribe(this::onStoreLoaded, this::showLoadError));
    }

    /**
     * After the menu is shown, stores with item self scan enabled also start barcode scanning, but
     * only while the fragment is still attached to an activity.
     */
    private void onStoreLoaded(StoreDetails store) {
        applyStoreState(store);
        if (store.isItemSelfScanEnabled()) {
            FragmentActivity fragmentActivity = getActivity();
            if (isAdded() && fragmentActivity != null) Navigation.startScanBarcode(requireActivity(), storeId, vdId);
        }
    }

    /**
     * Stores that skip categories show the items-and-categories screen, at its root or at
     * categoryId; other stores get the categories screen.
     */
    private void applyStoreState(StoreDetails store) {
        contentSwitcher.showContent();
        if (store.isSkipCategories()) {
            if (StringUtils.isEmpty(categoryId)) {
                showItemsAndCategories();
            } else {
                replaceFragmentTaggedOptionalFade(MenuItemsAndCategoriesFragment.newInstance(categoryId, null), "MenuItemsAndCategoriesFragment", true);
            }
        } else {
            showMenuFragment();
        }
    }

    /**
     * Only runs while attached and when no specific category is requested.
     * commitNowAllowingStateLoss completes the swap immediately and does not throw if state was
     * already saved, and the ScreenType.MENU tag is what handleBack looks up.
     */
    private void showMenuFragment() {
        if (isAdded() && (TextUtils.isEmpty(categoryId) || categoryId.equals("open_menu"))) {
            Fragment fragment = MenuCategoriesFragment.newInstance();
            FragmentManager fragmentManager = getChildFragmentManager();
            clearFragmentHolder();
            fragmentManager.beginTransaction().replace(R.id.fragmentHolder, fragment, ScreenType.MENU.tag).commitNowAllowingStateLoss();
            getBaseActivity().showMenuContent();
        }
    }

    private void showItemsAndCategories() {
        Fragment fragment = MenuItemsAndCategoriesFragment.newInstance();
        clearFragmentHolder();
        replaceFragmentFadeTagged(fragment, "MenuItemsAndCategoriesFragment");
        getBaseActivity().showMenuContent();
    }

    private void showLoadError(Throwable e) {

        // A result that arrives after the view is gone is dropped without logging or touching the
        // views.
        if (getView() == null) {
            return;
        }

        Logger.logException(e);

        contentSwitcher.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(e, this).getMessage());
    }

    /**
     * Gaining focus clears the toolbar subtitle and click action and adds MenuItemsFragment, which
     * submitted queries are then sent to.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            showingMenuItems = true;
            toolbar.setSubtitle("");
            toolbar.setOnClickListener(null);
            addFragmentFadeTagged(MenuItemsFragment.newInstance(), "MenuItemsFragment");
        }
    }

    /**
     * Reloads the store so the normal menu screen is rebuilt; returning false lets SearchView run
     * its default close behaviour of clearing and collapsing the field.
     */
    private boolean onSearchClosed() {
        showingMenuItems = false;
        track(menuPresenter.loadStore(false).subscribe(this::onMenuRefreshed, this::showRefreshError));
        return false;
    }

    private void onMenuRefreshed(StoreDetails store) {
        applyStoreState(store);
        menuPresenter.updateToolbarButtons();
    }

    /**
     * Unlike showLoadError, the current content stays visible; only the error label text changes.
     */
    private void showRefreshError(Throwable e) {

        if (getView() == null) {
            return;
        }

        Logger.logException(e);
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(e, this).getMessage());
    }

    private void onCartClicked(View view) {
        menuPresenter.attach();
    }

    /**
     * Modifiers fragment methods
     */

    @Override
    public void onModifiersSubmitted(MenuItem2 item, BigDecimal secondsFromStoreOpening, ItemAmount orderAmount, String storeId_, String categoryId_) {
        // For weightable items the amount is formatted with the item's uom into a display string;
        // other items pass null.
        String timeString = item.weightable ? FormatHelper.formatQuantity(requireContext(), secondsFromStoreOpening, item.uom) : null;
        menuPresenter.addToOrder(item, secondsFromStoreOpening, orderAmount, timeString);
    }

    /**
     * Menu presenter interface
     */

    @Override
    public StoreMenuPresenter getStoreMenuPresenter() {
        return menuPresenter;
    }

    @Override
    public void updateToolbarButtons(ItemState itemState) {
        // Without a context the layout inflater cannot be used, so the redraw is skipped with a
        // logged error.
        if (getContext() == null) {
            Logger.errorWithTag(TAG, "Context is null for order button drawing");
            return;
        }

        LinearLayout toolbarArea = (LinearLayout) toolbar.findViewById(R.id.toolbarArea);
        cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        // If either control is missing, the area is emptied and both are inflated fresh in
        // search-then-cart order; later calls find and reuse them.
        if (cartButton == null || searchView == null) {
            toolbarArea.removeAllViews();

            Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarArea.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.END;
            toolbarArea.setLayoutParams(params);

            LayoutInflater.from(requireContext()).inflate(R.layout.store_v_search_button, toolbarArea, true);
            searchView = (SearchView) toolbar.findViewById(R.id.searchView);
            LayoutInflater.from(requireContext()).inflate(R.layout.store_v_cart_button, toolbarArea, true);
            cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        }

        // The cart shows only when itemState.enabled is true.
        cartButton.setVisibility(itemState.enabled ? View.VISIBLE : View.GONE);


        /*
        search
         */
        searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);
        searchView.setOnCloseListener(this::onSearchClosed);

        // Listeners are replaced on every call, so repeated redraws leave a single listener of
        // each kind.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is applied 700 ms later through DelayedRunner with the shared lock;
                // returning false lets SearchView perform its default submit action.
                DelayedRunner.runDelayed(() -> applyQuery(query), 700, lock);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submitted query does.
                return false;
            }

            // If the top screen is no longer MenuItemsFragment when the delay ends, the query is
            // dropped.
            private void applyQuery(String query) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof MenuItemsFragment) {
                    ((MenuItemsFragment) fragment).search(query);
                }
            }
        });


        /*
        cart
        */

        if (cartButton.getVisibility() == View.VISIBLE) {
            TextView quantityLabel = (TextView) toolbar.findViewById(R.id.toolbar_cartQuantity);

            // A count of zero maps to an empty label. Example: 0 to 3 pops the label in from scale
            // 0 with an overshoot over 300 ms; 3 to 4 springs it along Y with start velocity -8
            // and stiffness 200; 4 to 0 clears and hides it; an unchanged value does nothing.
            String prev = quantityLabel.getText().toString();
            String quantity = itemState.count > 0 ? String.valueOf(itemState.count) : "";

            if (!prev.equals(quantity)) {
                quantityLabel.setText(quantity);
                if (quantity.isEmpty()) {
                    // Hiding by alpha is reversed by the pop-in animation, which brings alpha back
                    // to 1 the next time the count turns positive.
                    quantityLabel.setAlpha(0);
                } else if (prev.isEmpty()) {
                    quantityLabel.setScaleX(0);
                    quantityLabel.setScaleY(0);
                    ViewCompat.animate(quantityLabel)
                            .scaleX(1)
                            .scaleY(1)
                            .alpha(1)
                            .setDuration(300)
                            .setInterpolator(new OvershootInterpolator())
                            .start();
                } else {
                    androidx.dynamicanimation.animation.SpringAnimation spring = new androidx.dynamicanimation.animation.SpringAnimation(quantityLabel, androidx.dynamicanimation.animation.DynamicAnimation.TRANSLATION_Y, 0)
                            .setStartVelocity(-8f);
                    spring.getSpring().setStiffness(200);
                    spring.start();
                }
            }
        }
        // The click listener is set even while the cart is hidden.
        cartButton.setOnClickListener(this::onCartClicked);

        /*
        refresh menu underneath
         */
        Fragment fragment = getCurrentFragment();
        // Pushes the fresh item state to whichever list screen is on top so its cart controls
        // match the toolbar badge.
        if (fragment instanceof MenuItemsFragment) {
            ((MenuItemsFragment) fragment).updateCart(menuPresenter.getItemState());
        } else if (fragment instanceof MenuItemsAndCategoriesFragment) {
            ((MenuItemsAndCategoriesFragment) fragment).updateCartButton(menuPresenter.getItemState());
        }
    }

    @Override
    public void showModifiers(MenuItem3 item, BigDecimal secondsFromStoreOpening, Currency2 currency) {
        // The item travels to ModifiersFragment as a Gson JSON string.
        Fragment fragment = ModifiersFragment.newInstance(JsonUtils.getGson().toJson(item), currency, secondsFromStoreOpening);
        replaceFragmentFadeStacked(fragment, "ModifiersFragment");
    }

    @Override
    public void addItemToCart(MenuItem2 item, Currency2 currency) {
        // Opens the measure screen with the item's computedTotal, adding it over the current
        // screen rather than replacing it.
        Fragment fragment = MenuItemMeasureFragment.newInstance(item, item.computedTotal, currency);
        addFragment(fragment);
    }

    @Override
    public void addItemToCartWithPrice(MenuItem2 item, BigDecimal secondsFromStoreOpening, Currency2 currency) {
        Fragment fragment = MenuItemMeasureFragment.newInstance(item, item.computedTotal, currency);
        addFragment(fragment);
    }

    @Override
    public void setSearchVisibility(int visibility) {
        searchView.setVisibility(visibility);
    }

    @Override
    public void onBackToMenu() {
        // The pop runs immediately so the getCurrentFragment check below sees the screen
        // underneath.
        popBackStackImmediately();
        if (getCurrentFragment() instanceof MenuCategoriesFragment) {
            ((MenuCategoriesFragment) getCurrentFragment()).updateSearchState(false);
        }
    }

    @Override
    public void onMenuResume() {
        // Reloads now when resumed; otherwise the reload is deferred to onResume through
        // resumePending.
        if (isResumed()) {
            loadMenu();
        } else {
            resumePending = true;
        }
    }

    @Override
    public void onChildBack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = getCurrentFragment();

        // Items-and-categories on top only needs a cart refresh. During search, popBackStack with
        // flag 0 pops entries above "MenuItemsFragment" and keeps it on top. Otherwise one entry
        // is popped and the items-and-categories screen is refreshed.
        if (fragment instanceof MenuItemsAndCategoriesFragment) {
            ((MenuItemsAndCategoriesFragment) fragment).updateCartButton(menuPresenter.getItemState());
        } else if (showingMenuItems) {
            fragment = fragmentManager.findFragmentByTag("MenuItemsFragment");
            if (fragment != null) {
                fragmentManager.popBackStack("MenuItemsFragment", 0);
                ((MenuItemsFragment) fragment).updateCart(menuPresenter.getItemState());
            }
        } else {
            fragment = fragmentManager.findFragmentByTag("MenuItemsAndCategoriesFragment");
            if (fragment != null) {
                fragmentManager.popBackStack();
                ((MenuItemsAndCategoriesFragment) fragment).updateCartButton(menuPresenter.getItemState());
            }
        }
        // The activity's fragment holder is cleared in every branch.
        getBaseActivity().clearFragmentHolder();
    }

    @Override
    public void onCategorySelected(MenuCategory category) {
        // A leaf category opens its items screen on the back stack; one with subcategories is
        // shown in place and counts as a pending back step.
        if (StringUtils.isEmpty(category.subcategories)) {
            toolbar.setSubtitle("");
            toolbar.setOnClickListener(null);
            replaceFragmentFadeStacked(MenuItemsAndCategoriesFragment.newInstance(category.categoryId, category.parentId), "MenuItemsAndCategoriesFragment");
        } else {
            // A category with subcategories shows them in place and counts as a pending back step.
            handleBack(false);
            getBaseActivity().clearFragmentHolder();
        }
    }

    @Override
    public void openUrl(String url) {
        Navigation.startOrderForResult(requireActivity(), null, url, false, vdId, false);
    }

    @Override
    public void openStore(String targetStoreId, String data) {
        Navigation.startStoreInfo(requireActivity(), targetStoreId, data, false);
    }

    @Override
    public void updateItemQuantity(Integer count) {
        // Only a visible MenuItemFragment added under this tag gets the new count; otherwise the
        // update is dropped.
        Fragment fragment = findFragmentByTag("MenuItemFragment");
        if (fragment instanceof MenuItemFragment && fragment.isVisible()) {
            ((MenuItemFragment) fragment).updateCount(count);
        }
    }

    @Override
    public void setToolbarAction(String title, Action0 callback) {
        // The toolbar becomes a button with the about-us subtitle; setTitleOnly and search focus
        // undo this.
        toolbar.setTitle(title);
        toolbar.setSubtitle(R.string.about_us);
        toolbar.setOnClickListener(view -> runToolbarAction(callback, view));
    }

    /**
     * The clicked view is ignored; it is only there to fit the click listener shape.
     */
    private static void runToolbarAction(Action0 action, View view) {
        action.call();
    }

    @Override
    public void showMenuItem(MenuItem3 menuItem3, StoreDetails menuModel) {
        MenuItemFragment fragment = MenuItemFragment.newInstance(JsonUtils.getGson().toJson(menuItem3), menuModel, null, null);
        // Added without a container under the tag updateItemQuantity looks up; commit schedules
        // the transaction rather than running it at once.
        getChildFragmentManager().beginTransaction().add(fragment, "MenuItemFragment").commit();
    }

    @Override
    public void showDatePicker(String futureMenuDate) {
        // The initial date comes from the MenuModel singleton, and the picker slides in from the
        // bottom into dialogContainer.
        EditTimeFragment fragment = EditTimeFragment.newInstance(MenuModel.getInstance().getFutureMenuDate(futureMenuDate), getString(R.string.future_menu_date_label));
        replaceChildFragment(fragment, R.id.dialogContainer, R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    @Override
    public void showModifierItem(ModifierListItem modifierListItem, Action2 itemDetailsModel, StoreDetails menuModel, boolean addSubDishes) {
        ModifierItemFragment fragment = ModifierItemFragment.newInstance(modifierListItem, itemDetailsModel, menuModel, addSubDishes);
        // Added without a container, like MenuItemFragment, and committed asynchronously.
        getChildFragmentManager().beginTransaction().add(fragment, "ModifierItemFragment").commit();
    }

    @Override
    public void setTitleOnly(String title) {
        // Clearing the subtitle and click listener stops the toolbar from acting as the button set
        // by setToolbarAction.
        toolbar.setTitle(title);
        toolbar.setSubtitle("");
        toolbar.setOnClickListener(null);
    }
}
