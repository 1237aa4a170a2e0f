/*
 * Shows a store's menu as one grid of category titles and items, with a horizontal strip of chips
 * that mirrors the categories. loadMenu asks the presenter for the store and applies its settings
 * (title, QR button, new and popular flags). It then loads the menu, and renderCategories flattens
 * it into listItems plus one TextSpan section per non-empty category. The chip strip and the grid
 * are kept in step both ways: checking a chip scrolls the grid, and scrolling the grid checks the
 * chip whose section holds the first visible row. Scroll and layout callbacks also report newly
 * visible items to Analytics, and onPause writes the current category back into the arguments.
 */
package com.mirotra.customer.core.store.fragments;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.utils.DelayedRunner;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.adapters.MenuAdapter;
import com.mirotra.customer.core.store.entity.TextSpan;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import app.cart.MenuModel;
import host.PresenterHost;
import modifier.ItemState;
import rx.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class MenuItemsAndCategoriesFragment extends BaseFragment {

    public static final String TAG = "MenuItemsAndCategoriesFragment";

    private FloatingActionButton qrFab;
    private ViewStateController contentState;
    private Button cartButton;
    private RecyclerView menuRecyclerView;
    private HorizontalScrollView categoryScrollView;
    private ChipGroup categoryChipGroup;
    /**
     * Flat adapter data: a String entry is a section title, and other entries are that section's
     * menu items in order.
     */
    private List<Object> listItems;
    /**
     * One entry per chip; a chip's view id equals its index in this list.
     */
    private List<TextSpan> sections;
    private TextSpan currentSection;
    private MenuAdapter adapter;
    private List<MenuCategory> categories;
    private String selectedCategoryId;
    private String parentCategoryId;
    private GridLayoutManager layoutManager;
    private final Object lock = new Object();
    /**
     * Flipped on each settled scroll callback, so visible-item tracking runs on every other
     * callback.
     */
    private final AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Positions already reported to Analytics, so that later passes only report items that newly
     * came into view.
     */
    private final TreeSet<Integer> selectedItemPositions = new TreeSet<>();
    private final TreeSet<Integer> visibleItemPositions = new TreeSet<>();
    boolean showNewItems = false;
    boolean showPopularItems = false;
    private Integer pendingScrollPosition = 0;
    private Integer selectedSectionIndex = 0;
    /**
     * When false, the next chip check only sets it back to true and does not scroll the grid; this
     * lets code check a chip without moving the list.
     */
    private boolean categoryChecked = false;
    /**
     * Set after the first layout that has items, so that layout is tracked only once.
     */
    private boolean visibleItemsTracked = false;
    private String toolbarTitle = "";

    /**
     * Appends the title and then the items, so the three indices passed to TextSpan are the
     * title's index and the index of the last item. For example, with 5 entries already present
     * and 3 items, they are 5, 5 and 8, and the list grows to 9. Empty categories get no section
     * and no chip.
     */
    private void addCategorySection(MenuCategory category) {
        if (category.menuItems.size() > 0) {
            sections.add(new TextSpan(category.name, listItems.size(), listItems.size(), listItems.size() + category.menuItems.size()));
            listItems.add(category.name);
            listItems.addAll(category.menuItems);
        }
    }

    /**
     * Sets selectedSectionIndex to the first section with this name, and arms categoryChecked so
     * that the initial chip check scrolls the grid there. If no section matches, nothing changes
     * and the first check only arms the flag.
     */
    private void selectSectionByCategory(String name) {
        int x = 0;
        for (TextSpan section : sections) {
            if (section.name != null && section.name.equals(name)) {
                categoryChecked = true;
                pendingScrollPosition = listItems.size();
                selectedSectionIndex = x;
                return;
            }
            x++;
        }
    }

    /**
     * Maps the placeholder ids "is_popular" and "is_new_item" to a real category id. This happens
     * unless StringUtils.isFlagDisabled reports the flag as disabled. Only the first two
     * categories are compared with the localized popular or new name, and fewer than two
     * categories leaves the id as it is.
     */
    private void resolveSpecialCategoryIds() {
        if (categories.size() >= 2) {
            if (!StringUtils.isFlagDisabled("is_popular") && selectedCategoryId != null && selectedCategoryId.equals("is_popular")) {
                if (StringUtils.areEqual(categories.get(0).name, getString(R.string.popular_menu_item))) {
                    selectedCategoryId = categories.get(0).categoryId;
                } else if (StringUtils.areEqual(categories.get(1).name, getString(R.string.popular_menu_item))) {
                    selectedCategoryId = categories.get(1).categoryId;
                }
            }
            if (!StringUtils.isFlagDisabled("is_new_item") && selectedCategoryId != null && selectedCategoryId.equals("is_new_item")) {
                if (StringUtils.areEqual(categories.get(0).name, getString(R.string.new_menu_item))) {
                    selectedCategoryId = categories.get(0).categoryId;
                } else if (StringUtils.areEqual(categories.get(1).name, getString(R.string.new_menu_item))) {
                    selectedCategoryId = categories.get(1).categoryId;
                }
            }
        }
    }

    private void onQrClick(StoreDetails menuInfo, View view) {
        Navigation.startScanBarcode(getActivity(), menuInfo.id, null);
    }

    /**
     * Stores the menu flags before the menu loads, so onCategoriesLoaded can filter with them. It
     * returns the menu request that loadMenu chains onto.
     */
    private Single applyMenuInfo(StoreDetails menuInfo) {

        toolbarTitle = menuInfo.name;
        showNewItems = menuInfo.showNewItems;
        showPopularItems = menuInfo.showPopularItems;

        // The QR button appears if either self-scan or the scan button is enabled; otherwise it is
        // removed from the layout.
        if (menuInfo.isItemSelfScanEnabled() || menuInfo.isScanButtonEnabled()) {
            qrFab.setVisibility(View.VISIBLE);
            qrFab.show();

            qrFab.getDrawable().setColorFilter(getResources().getColor(R.color.qr_button_color), PorterDuff.Mode.MULTIPLY);

            qrFab.setOnClickListener(v -> onQrClick(menuInfo, v));
        } else {
            qrFab.setVisibility(View.GONE);
        }

        getPresenter().setTitle(toolbarTitle);

        adapter.store = menuInfo.tenant;

        return MenuModel.getInstance().getMenu(menuInfo.id);
    }

    /**
     * Runs asynchronously, so it does nothing once the view is gone. If the parent category (found
     * anywhere in the flattened tree) has its own items, those items come first as a section,
     * followed by its flattened subcategories. Otherwise the whole flattened tree is shown.
     */
    private void onCategoriesLoaded(List<MenuCategory> categories) {
        if (!hasView()) {
            return;
        }
        MenuCategory menuCategory = MenuCategory.findCategoryById(MenuCategory.flatten(categories), parentCategoryId);
        if (menuCategory != null && StringUtils.isNotEmpty(menuCategory.menuItems)) {
            this.categories = MenuCategory.flatten(menuCategory.subcategories);
            addCategorySection(menuCategory);
        } else {
            this.categories = MenuCategory.flatten(categories);
        }
        
        // The new and popular categories are recognised only by their localized names and are
        // removed when the store turns them off.
        if (!showNewItems) {
            for (Iterator<MenuCategory> iterator = this.categories.iterator(); iterator.hasNext(); ) {
                MenuCategory category = iterator.next();
                if (category.name != null && category.name.equals(getString(R.string.new_menu_item))) {
                    iterator.remove();
                }
            }
        }

        if (!showPopularItems) {
            for (Iterator<MenuCategory> iterator = this.categories.iterator(); iterator.hasNext(); ) {
                MenuCategory category = iterator.next();
                if (category.name != null && category.name.equals(getString(R.string.popular_menu_item))) {
                    iterator.remove();
                }
            }
        }
        renderCategories();
    }

    /**
     * Logs first, even without a view. With categories still null, renderCategories shows the
     * error view with its retry button.
     */
    private void onLoadError(Throwable error) {
        Logger.error(error.getLocalizedMessage());
        if (!hasView()) {
            return;
        }
        renderCategories();
    }

    private void onCartClicked(View v) {
        getPresenter().attach();
    }

    private void onRetryClicked(View v) {
        loadMenu();
    }

    /**
     * Chip ids are section indices, so checkedId selects the section to scroll to.
     */
    private void onCategoryChecked(ChipGroup chipGroup, int checkedId) {
        if (!categoryChecked || checkedId == View.NO_ID) {
            categoryChecked = true;
            // restore the previous selection when the chip was unchecked
            if (checkedId == View.NO_ID)
                categoryChipGroup.check(selectedSectionIndex);
            return;
        }

        selectedSectionIndex = checkedId;
        // Scrolls with offset 0 so the section's first entry lands at the top of the grid.
        TextSpan currentSection = this.sections.get(checkedId);
        if (currentSection != null) {
            pendingScrollPosition = this.sections.get(checkedId).position;
            layoutManager.scrollToPositionWithOffset(this.sections.get(checkedId).position, 0);
        }
    }

    private void scrollToSelectedChip() {
        scrollChipIntoView(selectedSectionIndex);
        contentState.showContent();
    }

    /**
     * When the last row is visible, scrolls by the cart button's height so the button does not
     * cover the last items.
     */
    private void scrollToBottomIfNeeded() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)menuRecyclerView.getLayoutManager();
        if (layoutManager != null && menuRecyclerView.getAdapter() != null) {
            if (layoutManager.findLastVisibleItemPosition() == menuRecyclerView.getAdapter().getItemCount()  - 1) {
                menuRecyclerView.smoothScrollBy(0, cartButton.getMeasuredHeight());
            }
        }
    }

    private void scheduleScrollCheck() {
        // Waits 20 ms after the fade-in ends so the button has a measured height.
        new Handler().postDelayed(this::scrollToBottomIfNeeded, 20);
    }

    /**
     * Errors from either the store or the menu request reach onLoadError. The raw result is cast
     * to a category list.
     */
    private void loadMenu() {
        contentState.showLoading();
        getPresenter().loadStore(true)
                .flatMap(info -> applyMenuInfo(info))
                .subscribe(categories -> onCategoriesLoaded((List<MenuCategory>) categories), error -> onLoadError((Throwable) error));
    }

    /**
     * Opens the full menu with no preselected or parent category.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MenuItemsAndCategoriesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.restaurants_f_menu_items_and_categories);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Both ids are read in onViewCreated. The first selects the starting category and the second
     * limits the menu to that parent's subtree.
     */
    public static Fragment newInstance(String category_id, String category_parent_id) {
        Fragment fragment = new MenuItemsAndCategoriesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.restaurants_f_menu_items_and_categories);
        arguments.putString("category_id", category_id);
        arguments.putString("category_parent_id", category_parent_id);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Null categories means no load has succeeded yet. The selected category's name is found
     * first, and the section with that name becomes the starting chip.
     */
    private void renderCategories() {
        if (categories == null) {
            contentState.showError();
            return;
        }
        resolveSpecialCategoryIds();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        String selectedCategoryName = "";
        for (MenuCategory category : categories) {
            if (category.categoryId.equals(selectedCategoryId)) {
                selectedCategoryName = category.name;
            }
            if (StringUtils.isNotEmpty(category.menuItems)) {
                addCategorySection(category);
            }
        }
        selectSectionByCategory(selectedCategoryName);

        // Sets the cart button from the presenter's current cart state before the items are shown.
        ItemState state = getPresenter().getItemState();
        updateCartButton(state);

        this.adapter.setItems(this.listItems);

        // Builds one chip per section, with the chip id set to the section index so ChipGroup
        // callbacks can index sections directly.
        for (int i = 0; i < sections.size(); i++) {
            currentSection = sections.get(i);
            Chip chip = (Chip) layoutInflater.inflate(R.layout.category_li, categoryChipGroup, false);
            chip.setText(currentSection.name);
            chip.setId(i);
            categoryChipGroup.addView(chip);
            currentSection.startPosition = i;
        }
        categoryChipGroup.setOnCheckedChangeListener((chipGroup, checkedId) -> onCategoryChecked(chipGroup, checkedId));
        // The listener is attached before this check, so the check goes through onCategoryChecked
        // and scrolls only if selectSectionByCategory armed categoryChecked.
        categoryChipGroup.check(selectedSectionIndex);

         // Posted so the chips are laid out and have real positions before the strip is scrolled
         // and the content is shown.
         categoryScrollView.post(this::scrollToSelectedChip);
    }

    /**
     * Finds the section that contains the first visible position and checks its chip.
     * categoryChecked is false when that chip is not already checked, so the check this causes
     * does not pull the grid back to the section start while the user scrolls.
     */
    private void updateSelectedCategoryOnScroll() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < this.sections.size(); i++) {
            TextSpan section = this.sections.get(i);
            if (section.startPosition <= firstVisible && section.endPosition > firstVisible) {
               categoryChecked = categoryChipGroup.getCheckedChipId() == i;

                selectedSectionIndex = i;
                categoryChipGroup.check(i);

                scrollChipIntoView(i);

                break;
            }
        }
    }

    /**
     * Puts the chip's left edge 100 px from the strip's left side. For example, a chip at left 340
     * scrolls the strip to 240.
     */
    private void scrollChipIntoView(Integer i) {
        Chip chip = categoryChipGroup.findViewById(i);
        if (chip != null) {
            final Rect childOffset = new Rect();
            final Rect parentRect = new Rect();

            categoryScrollView.getDrawingRect(parentRect);
            chip.getHitRect(childOffset);
            categoryScrollView.scrollTo(childOffset.left - 100, 0);
        }
    }

    /**
     * The host activity must implement PresenterHost, otherwise the cast throws.
     */
    private StoreMenuPresenter getPresenter() {
        return ((PresenterHost) getActivity()).getStoreMenuPresenter();
    }

    /**
     * Returns early when nothing is laid out (position below 0) or the range runs past listItems.
     * Only MenuItem3 positions count, and only positions not seen on the previous pass are sent.
     * For example, a previous pass of {1,2,3} and a current pass of {2,3,4,5} send items 4 and 5.
     */
    private void trackVisibleItems() {
        int firstVisibleInd = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleInd = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleInd < 0 || lastVisibleInd > listItems.size() - 1)
            return;
        visibleItemPositions.clear();
        for (int i = firstVisibleInd; i <= lastVisibleInd; i++) {
            if (listItems.get(i) instanceof MenuItem3) {
                visibleItemPositions.add(i);
            }
        }
        TreeSet<Integer> newItemPositions = new TreeSet<>(visibleItemPositions);
        if (!selectedItemPositions.isEmpty()) {
            newItemPositions.removeAll(selectedItemPositions);
        }
        selectedItemPositions.clear();
        selectedItemPositions.addAll(visibleItemPositions);
        if (!newItemPositions.isEmpty()) {
            List<?> visibleItems;
            if (newItemPositions.size() > 1) {
                // Takes the range between the first and last new position and then keeps only
                // MenuItem3 entries from it.
                visibleItems = listItems.subList(newItemPositions.first(), newItemPositions.last() + 1);
            } else {
                visibleItems = Collections.singletonList(listItems.get(newItemPositions.first()));
            }
            List<MenuItem3> visibleMenuItems = new ArrayList<>();
            for (Object item : visibleItems) {
                if (item instanceof MenuItem3) {
                    visibleMenuItems.add((MenuItem3) item);
                }
            }
            // Uses the currency of the store set in applyMenuInfo.
            Analytics.trackItems(visibleMenuItems, adapter.store.currency);
        }
    }

    /**
     * The label shows the item count. The fade-in and bottom scroll run only when the button was
     * not already visible, so count updates do not replay the animation.
     */
    public void updateCartButton(ItemState state) {
        if (!hasView()) {
            return;
        }
        if (state.enabled) {
            boolean firstAppearance = cartButton.getVisibility() != View.VISIBLE;
            cartButton.setText(getString(R.string.menu_button_cart_label, state.count));
            if (firstAppearance) {
                ViewAnimations.fadeInWithAnimation(cartButton, () -> scheduleScrollCheck(), R.anim.slide_from_bottom);

            }
        } else {
            cartButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        cartButton = (Button) findView(R.id.menu_cartButton);
        categoryScrollView = (HorizontalScrollView) findView(R.id.category_scroll_view);
        categoryChipGroup = (ChipGroup) findView(R.id.menu_categories_list);
        menuRecyclerView = (RecyclerView) findView(R.id.restaurant_menu_items_and_categories_list);
        qrFab = (FloatingActionButton) findView(R.id.qr_fab);

        setOnClickListenerById(R.id.menu_cartButton, this::onCartClicked);
        setOnClickListenerById(R.id.try_again_button, this::onRetryClicked);
    }

    /**
     * Saves the category of the current section into the arguments, so a recreated view reopens at
     * that category through onViewCreated.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<MenuCategory> categories = this.categories;
            // selectedSectionIndex is a section index, so the category is found by the section's
            // name. A section with no matching category is the parent category shown first.
            if (categories != null && sections != null && selectedSectionIndex < sections.size() && sections.get(selectedSectionIndex) != null) {
                String sectionName = sections.get(selectedSectionIndex).name;
                String categoryId = parentCategoryId;
                for (MenuCategory category : categories) {
                    // Only categories with items have sections, so empty ones are skipped to match
                    // how sections were built.
                    if (StringUtils.isNotEmpty(category.menuItems) && StringUtils.areEqual(category.name, sectionName)) {
                        categoryId = category.categoryId;
                        break;
                    }
                }
                bundle.putString("category_id", categoryId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the store name as the toolbar title, which may have been changed while the
        // fragment was not in front.
        getPresenter().setTitle(toolbarTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.menuItem.list");

        contentState = new ViewStateController.Builder()
                .setContentView(view.findViewById(R.id.restaurant_menu_items_and_categories_list))
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setErrorView(view.findViewById(R.id.error_ui))
                .build();
        // Arguments are read before loadMenu, because renderCategories and onCategoriesLoaded use
        // these ids.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedCategoryId = bundle.getString("category_id");
            parentCategoryId = bundle.getString("category_parent_id");
        }
        menuRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        menuRecyclerView.setItemAnimator(itemAnimator);

        // The same column count sets the grid's span count and the full width of title rows.
        final int columnCount = ConfigKeys.getColumnsInMenu();
        layoutManager = new GridLayoutManager(getActivity(), columnCount) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Reports the items visible on the first layout that has items, since no scroll
                // event has happened yet.
                if (!visibleItemsTracked) {
                    if (state.getItemCount() > 0) {
                        trackVisibleItems();
                        visibleItemsTracked = true;
                    }
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section titles span the full row
                if (listItems.get(position) instanceof String) {
                    return columnCount;
                } else {
                    return 1;
                }
            }
        });

        menuRecyclerView.setLayoutManager(layoutManager);

        adapter = new MenuAdapter(getActivity(), getPresenter(), columnCount);
        menuRecyclerView.setAdapter(adapter);
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private void onScrollSettled() {
                updateSelectedCategoryOnScroll();
                if (firstLoad.get()) {
                    trackVisibleItems();
                    firstLoad.set(false);
                } else {
                    firstLoad.set(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change runs onScrollSettled through DelayedRunner after 50 ms,
                // using the shared lock object.
                DelayedRunner.runDelayed(this::onScrollSettled, 50, lock);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Created before loadMenu fills them; the span lookup and the scroll callbacks read them.
        listItems = new ArrayList<>();
        sections = new ArrayList<>();

        loadMenu();
    }
}
