/*
 * Renders a store's menu as one scrolling list of category headers and menu items, where setItems
 * supplies a mixed list of String headers and MenuItem3 entries. getItemViewType sends each String
 * to the header layout and every other entry to a one-, two- or three-column item layout chosen by
 * the column count. ViewType maps each type id to its layout and holder. Item holders wrap the
 * entry in a MenuItem2 and fill in name, weight, allergen and attribute icons, tags, prices, image
 * and stock state. Taps go to the presenter, and item rows read the public store field for
 * currency, loyalty and stop-list rules, so store must be set before item rows are bound.
 */
package com.mirotra.customer.core.store.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.misc.ModifierDescriptions;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.network.Allergen;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.StoreTag;
import com.mirotra.customer.core.store.network.dtos.StoreBase;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.yumasoft.ypos.tashkent.customer.R;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import modifier.MenuItem2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {
    /**
     * The only value that picks the item layout: 2 and 3 give the two- and three-column layouts,
     * and any other value gives one column; it is also handed to each item holder.
     */
    private final int columnCount;

    public StoreBase store;

    /**
     * Holds category names as String and menu entries as MenuItem3, in display order; a header is
     * followed by its items.
     */
    private final List<Object> items = new ArrayList<>();

    private final Context context;

    private final StoreMenuPresenter presenter;

    public MenuAdapter(Context context, StoreMenuPresenter presenter, int columnCount) {
        this.context = context;
        this.presenter = presenter;
        this.columnCount = columnCount;
    }

    /**
     * Holders read from the whole list rather than one entry, because an item row also looks at
     * the next entry to decide its separator.
     */
    public void bindItem(MenuViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // The id comes from getItemViewType, so it is always one of the ViewType ids.
        ViewType viewType = ViewType.getById(i);

        View view = LayoutInflater.from(context).inflate(viewType.layoutRes, parent, false);

        return viewType.getViewHolder(view, this, columnCount);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((MenuViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return StringUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any String entry is a category header, whatever the column count.
        if (items.get(position) instanceof String) {
            return ViewType.CATEGORY.id;
        }

        if (columnCount == 2) {
            return ViewType.ITEM_TWO_COLUMN.id;
        } else if (columnCount == 3) {
            return ViewType.ITEM_TREE_COLUMN.id;
        }

        return ViewType.ITEM_ONE_COLUMN.id;

    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setItems is called again; a null list leaves the menu empty.
     */
    public void setItems(List<Object> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    /**
     * Links each view type id to its layout resource and the holder that binds it; all three item
     * types share ItemViewHolder and differ only in layout.
     */
    enum ViewType {

        CATEGORY(R.layout.menu_li_category) {
            @Override
            MenuViewHolder getViewHolder(View v, MenuAdapter adapter, int columnCount) {
                return new CategoryViewHolder(v, adapter);
            }
        },
        ITEM_ONE_COLUMN(R.layout.restaurants_li_menu_item_one_column) {
            @Override
            ItemViewHolder getViewHolder(View v, MenuAdapter adapter, int columnCount) {
                return new ItemViewHolder(v, adapter, columnCount);
            }
        },
        ITEM_TWO_COLUMN(R.layout.restaurants_li_menu_item_two_column) {
            @Override
            ItemViewHolder getViewHolder(View v, MenuAdapter adapter, int columnCount) {
                return new ItemViewHolder(v, adapter, columnCount);
            }
        },
        ITEM_TREE_COLUMN(R.layout.restaurants_li_menu_item_three_column) {
            @Override
            ItemViewHolder getViewHolder(View v, MenuAdapter adapter, int columnCount) {
                return new ItemViewHolder(v, adapter, columnCount);
            }
        };

        /**
         * Runs from 0 to 3 in declaration order: CATEGORY 0, ITEM_ONE_COLUMN 1, ITEM_TWO_COLUMN 2,
         * ITEM_TREE_COLUMN 3.
         */
        public int id;
        private final int layoutRes;

        ViewType(int layoutRes) {
            this.layoutRes = layoutRes;
            // View type ids are assigned sequentially in declaration order
            this.id = IdCounter.nextId++;
        }

        /**
         * Linear search over the four types; returns null when no type has the given id.
         */
        public static ViewType getById(int id) {
            for (ViewType viewType : ViewType.values()) {
                if (id == viewType.id) {
                    return viewType;
                }
            }
            return null;
        }

        abstract MenuViewHolder getViewHolder(View v, MenuAdapter adapter, int columnCount);

        /**
         * The counter sits in a nested class because an enum constructor may not read a
         * non-constant static field of its own enum, while a nested class's static field is
         * already set up by then.
         */
        private static class IdCounter {
            public static int nextId = 0;
        }

    }

    /**
     * Base for both row kinds; the adapter reference lets nested holders reach its private
     * context, presenter and store.
     */
    abstract static class MenuViewHolder extends BaseViewHolder {

        protected final MenuAdapter adapter;

        MenuViewHolder(View itemView, MenuAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Gets the whole list and a position rather than one entry, so a holder can look at the
         * entries around it.
         */
        abstract void bind(List<Object> items, int pos);

    }

    /**
     * Binds one menu entry; the view fields are found once in initViews and refilled on every
     * bind, because rows are recycled.
     */
    private static class ItemViewHolder extends MenuViewHolder {
        /**
         * Receives the adapter's column count from ViewType, so 2 and 3 here mean the two- and
         * three-column layouts.
         */
        private final int position;
        /**
         * One timestamp shared by both click handlers, so a tap on either the add button or the
         * row blocks both for one second.
         */
        private long lastClickTime = 0;

        AppCompatTextView name;
        AppCompatTextView description;
        AppCompatTextView price;
        LinearLayout allergensAndAttrBlock;
        LinearLayout weightAllergensBlock;

        MaterialCardView tagCard;
        TextView tagText;

        ImageView tagImage;

        AppCompatTextView weight;
        TextView priceWithPromo;
        TextView placeholder;
        GridLayout tagsLayout;
        ImageView image;
        View addToCartButton;
        View selectionView;
        View pointsApplyable;
        View separator;
        ImageView attrHit, attrNew, nutritionInfo;

        TextView quantityByStopList;
        TextView outOfStock;

        /**
         * Rebuilt from the bound MenuItem3 on every bind; click handlers read it when tapped, so
         * they always act on the item currently shown.
         */
        MenuItem2 product;

        ItemViewHolder(View itemView, MenuAdapter adapter, int position) {
            super(itemView, adapter);

            this.position = position;

        }

        @Override
        protected void initViews() {


            name = findViewById2(R.id.item_label);
            weight = findViewById2(R.id.item_weight);
            weightAllergensBlock = findViewById2(R.id.weight_allergens_attr_block);
            allergensAndAttrBlock = findViewById2(R.id.allergens_and_attr_block);
            description = findViewById2(R.id.item_description);
            placeholder = findViewById2(R.id.item_placeholder);
            price = findViewById2(R.id.item_price);
            priceWithPromo = findViewById2(R.id.item_priceWithPromo);
            image = findViewById2(R.id.item_image);
            addToCartButton = findViewById2(R.id.item_addToCartButton);
            selectionView = findViewById2(R.id.item_selectionView);
            pointsApplyable = findViewById2(R.id.item_points_applyable);
            separator = findViewById2(R.id.separator);

            attrHit = findViewById2(R.id.attr_hit);
            attrNew = findViewById2(R.id.attr_new);
            nutritionInfo = findViewById2(R.id.nutrition_info);
            tagsLayout = findViewById2(R.id.tags_layout);

            quantityByStopList = findViewById2(R.id.quantity_by_stop_list);
            outOfStock = findViewById2(R.id.out_of_stock);

            // Listeners are set once per holder and rely on product being assigned by bind before
            // any tap.
            addToCartButton.setOnClickListener(this::onAddClick);

            selectionView.setOnClickListener(this::onSelectionClick);

        }

        /**
         * True only when the item has no weight (null or zero), no allergens and no attributes, so
         * there is nothing to put in the weight and icon row.
         */
        private boolean isPlainItem() {
            return (product.netWeight == null || product.netWeight.compareTo(BigDecimal.ZERO) == 0)
                    && StringUtils.isEmpty(product.allergens)
                    && product.hasNoAttributes();
        }

        private void updateDescriptionVisibility() {
            // Runs after layout, via name.post in bind, because getLineCount is 0 until the text
            // has been laid out. The description is always hidden in the two- and three-column
            // layouts; in one column it is hidden when a non-plain item's name wraps to two lines,
            // leaving room for the icon row.
            description.setVisibility((position == 2 || position == 3 || (!isPlainItem() && name.getLineCount() == 2)) ? View.GONE : View.VISIBLE);
        }

        /**
         * Inflates one tag chip and appends it to tagsLayout; tagCard, tagImage and tagText are
         * overwritten on each call, so they only point at the last tag added.
         */
        private void addTag(StoreTag t) {
            // The parent is passed only so the inflated chip gets matching layout params;
            // attachToRoot is false and the chip is added explicitly at the end.
            tagCard = (MaterialCardView) LayoutInflater.from(adapter.context).inflate(
                    R.layout.tag_view,
                    tagsLayout,
                    false);

            tagImage = tagCard.findViewById(R.id.tag_image);
            tagText = tagCard.findViewById(R.id.tag_text);

            // A tag without an image id is shown as a coloured text chip; a tag with one is shown
            // as its image alone, with the name as tooltip.
            if (t.image == null || t.image.imageId == null) {
                tagImage.setVisibility(View.GONE);
                tagText.setText(t.name);
                // A colour of 0 falls back to the tag_background resource.
                if (t.color == 0) {
                    tagCard.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.tag_background));
                } else {
                    tagCard.setCardBackgroundColor(t.color);
                }
            } else {
                tagText.setVisibility(View.GONE);
                ImageLoader
                        .load(t.image.imageId, 21, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(tagImage);
                // View.setTooltipText exists only from API 26 (Android O) on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tagImage.setTooltipText(t.name);
                }
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(21));
            // The chip height is converted from 21dp, but these margins are raw pixels.
            marginLayoutParams.setMargins(12, 12, 12, 12);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
            tagCard.setLayoutParams(linearLayoutParams);

            tagsLayout.addView(tagCard);
        }


        /**
         * With quick add on, an item with no related modifiers and no modifier groups is added
         * straight away, while any other item opens its detail view; with quick add off every tap
         * goes to onMenuItemClick.
         */
        private void onAddClick(View view) {


            if (ConfigKeys.isQuickAddEnabled()) {

                if (StringUtils.isEmpty(product.relatedModifiers) && StringUtils.isEmpty(product.modifierGroups)) {

                    // Stock is only checked when the store runs loyalty and the item has a stop
                    // list; when the presenter reports it unavailable, a toast shows the item name
                    // and the quantity left instead.
                    if (adapter.store.isLoyaltyEnabled() && product.hasStopList()) {

                        if (adapter.presenter.isItemAvailable(product)) {
                            adapter.presenter.onMenuItemClick(product);
                        } else {
                            ToastUtils.show(adapter.context,
                                    AppUtils.getString(R.string.item_quantity_available, product.name, product.getStopListQuantity()));
                        }
                    } else {
                        adapter.presenter.onMenuItemClick(product);
                    }
                } else {

                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    adapter.presenter.showMenuItem(new MenuItem3(product));
                }
            } else {
                adapter.presenter.onMenuItemClick(product);
            }
        }

        /**
         * Opens the item's detail view. Debounce example: a tap at 5000 ms sets lastClickTime to
         * 5000, a tap at 5600 is dropped (600 < 1000), and one at 6100 opens the item.
         */
        private void onSelectionClick(View view) {

            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            adapter.presenter.showMenuItem(new MenuItem3(product));
        }

        /**
         * Shows the nutrition values in a Material dialog whose content view is built from the
         * current product.
         */
        private void showNutritionDialog(View view) {
            new MaterialAlertDialogBuilder(view.getContext(), R.style.ThemeOverlay_MyMaterialAlertDialogStyle)
                    .setTitle(R.string.nutrition_title_info)
                    .setBackground(DrawableUtils.loadDrawable(R.drawable.dialog_background, null))
                    .setView(ModifierDescriptions.inflateForMenuItem(view.getContext(), product))
                    .show();
        }
        /**
         * The button appears when the item has a non-zero weight together with extra nutrition
         * data, or has nutrition info of its own, whatever its weight.
         */
        private void updateNutritionButton() {
            if (((product.netWeight != null && product.netWeight.compareTo(BigDecimal.ZERO) != 0) && product.hasExtraNutrition()) || product.hasNutritionInfo()) {
                nutritionInfo.setVisibility(View.VISIBLE);
                nutritionInfo.setOnClickListener(this::showNutritionDialog);
            } else {
                nutritionInfo.setVisibility(View.GONE);
            }
        }

        @Override
        void bind(List<Object> items, int pos) {

            // Header entries give no item to bind, so the row is left unchanged.
            if (!(items.get(pos) instanceof MenuItem3)) {
                return;
            }

            // Reset on every bind because the attribute loop below only ever turns these icons on.
            attrHit.setVisibility(View.GONE);
            attrNew.setVisibility(View.GONE);

            // Invisible, rather than gone, when the next entry is a category header, so the row
            // keeps its height; the last entry in the list keeps a visible separator. Example: for
            // items [Drinks, Tea, Coffee, Desserts], Tea gets a visible separator and Coffee an
            // invisible one.
            separator.setVisibility(pos + 1 < items.size() && items.get(pos + 1) instanceof String ? View.INVISIBLE : View.VISIBLE);
            product = new MenuItem2((MenuItem3) items.get(pos));

            name.setText(product.getDisplayName(adapter.context));

            // In the multi-column layouts a plain item still shows its weight line and only the
            // icon row is hidden; in one column the whole weight and icon block is hidden.
            if (isPlainItem()) {
                if (position == 2 || position == 3) {
                    weight.setText(FormatHelper.formatWeight(adapter.context, product.netWeight, product.uom));
                    allergensAndAttrBlock.setVisibility(View.GONE);
                } else {
                    weightAllergensBlock.setVisibility(View.GONE);
                }
            } else {
                // Set visible again explicitly because an earlier plain item may have hidden this
                // block in the same recycled row.
                weightAllergensBlock.setVisibility(View.VISIBLE);

                weight.setText(FormatHelper.formatWeight(adapter.context, product.netWeight, product.uom));
                allergensAndAttrBlock.setVisibility(StringUtils.isEmpty(product.allergens) && product.hasNoAttributes() ? View.GONE : View.VISIBLE);
                // Cleared before both the allergen and the attribute icons are added, since rows
                // are recycled.
                allergensAndAttrBlock.removeAllViews();
                // One 20dp icon per allergen, with its tooltip on API 26 and above.
                if (!StringUtils.isEmpty(product.allergens)) {
                    for (Allergen allergen : product.allergens) {
                        ImageView imageView = new ImageView(adapter.context);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(20), AppUtils.dpToPx(20)));
                        imageView.setPadding(4, 0, 4, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imageView.setTooltipText(allergen.tooltip);
                        }
                        imageView.setImageResource(allergen.drawableRes);
                        allergensAndAttrBlock.addView(imageView);
                    }
                }

                if (!product.hasNoAttributes()) {
                    for (MenuItem2.MenuItemAttribute menuItemAttribute : product.getAttributes()) {
                        // NEW and POPULAR are shown by the fixed attrNew and attrHit icons; every
                        // other attribute gets its own icon in the allergen row, after the
                        // allergens.
                        if (menuItemAttribute.getTypeBitSettings() == MenuItem2.MenuItemAttribute.NEW.getTypeBitSettings()) {
                            attrNew.setVisibility(View.VISIBLE);
                        } else if (menuItemAttribute.getTypeBitSettings() == MenuItem2.MenuItemAttribute.POPULAR.getTypeBitSettings()) {
                            attrHit.setVisibility(View.VISIBLE);
                        } else {
                            ImageView imageView = new ImageView(adapter.context);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(20), AppUtils.dpToPx(20)));
                            imageView.setPadding(4,0,4,0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                imageView.setTooltipText(menuItemAttribute.getTooltip());
                            }

                            imageView.setImageResource(menuItemAttribute.getDrawableRes());

                            allergensAndAttrBlock.addView(imageView);
                        }
                    }
                }
            }

            updateNutritionButton();

            // Posted so it runs after the new name has been laid out and its line count is known.
            name.post(this::updateDescriptionVisibility);

            description.setText(product.description);

            // The first character of the name is the fallback image text; an empty or null name
            // gives an empty placeholder.
            String placeholderText = TextUtils.isEmpty(product.name) ? "" : product.name.substring(0, 1);
            placeholder.setText(placeholderText);

            addToCartButton.setEnabled(true);
            selectionView.setEnabled(true);


            // The add button is only offered while the presenter reports the store open; the
            // three-column layout hides it again further down.
            addToCartButton.setVisibility(adapter.presenter.isStoreOpen() ? View.VISIBLE : View.GONE);


            // A positive price, or an item without related modifiers, shows its own price.
            // Otherwise the price is shown as a "from" value built from getTotalPrice, for example
            // a 0 base price with required modifiers.
            if (adapter.store.currency != null &&
                    (product.price.compareTo(BigDecimal.ZERO) > 0 || product.relatedModifiers.isEmpty())) {
                price.setText(FormatHelper.formatPrice(product.price, adapter.store.currency, true));
            } else {
                price.setText(adapter.context.getString(R.string.from_price_item, FormatHelper.formatPrice(product.getTotalPrice(), adapter.store.currency, true)));
            }

            // The points marker needs a positive points quota and the points label not being
            // turned off in the config.
            if (product.pointsQuota != null && product.pointsQuota.compareTo(BigDecimal.ZERO) > 0 && !ConfigKeys.isHidePointsLabel()) {
                pointsApplyable.setVisibility(View.VISIBLE);
            } else {
                pointsApplyable.setVisibility(View.GONE);
            }

            // BigDecimal.equals also compares scale; any mismatch strikes through the base price
            // and shows the promo price next to it.
            if (!product.price.equals(product.priceWithPromo)) {
                // Only the strike-through bit is set here and cleared in the else branch, so the
                // view's other paint flags stay as they are.
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceWithPromo.setVisibility(View.VISIBLE);
                // A promo price of zero or below is replaced by a "from" value built from
                // getMinimumTotal.
                if (product.priceWithPromo.compareTo(BigDecimal.ZERO) > 0) {
                    priceWithPromo.setText(FormatHelper.formatPrice(product.priceWithPromo, adapter.store.currency, true));
                } else {
                    priceWithPromo.setText(adapter.context.getString(R.string.from_price_item, FormatHelper.formatPrice(product.getMinimumTotal(), adapter.store.currency, true)));
                }
            } else {
                priceWithPromo.setText("");
                price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }


            // A bitmap left over from the row's previous item means the placeholder letter may be
            // hidden, so it is shown again before the new image is loaded.
            if (image.getDrawable() != null && image.getDrawable() instanceof BitmapDrawable) {
                placeholder.setVisibility(View.VISIBLE);
            }

            if (product.image != null && product.image.imageId != null) {

                ImageLoader
                        .load(product.image.imageId, 120, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(image, new LogoTarget(placeholder));
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous item's
                // picture.
                image.setImageDrawable(null);

            }


            // Applied after all other visibility settings so these layout limits win: the
            // two-column layout drops description, separator and icon row, and the three-column
            // layout also drops the add button and points marker.
            if (position == 2) {
                description.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                allergensAndAttrBlock.setVisibility(View.GONE);
            } else if (position == 3) {
                addToCartButton.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                allergensAndAttrBlock.setVisibility(View.GONE);
                pointsApplyable.setVisibility(View.GONE);
            }

            // Tag chips are cleared only when the item has tags; otherwise the whole tags layout
            // is hidden, leaving old chips unseen.
            if (product.hasTags()) {

                tagsLayout.removeAllViews();
                tagsLayout.setVisibility(View.VISIBLE);
                // When every tag has an image, at most the first four are shown; for example, six
                // image tags give four chips.
                if (product.allTagsHaveImages()) {
                    for (int i = 0; i < Math.min(product.tags.size(), 4); i++) {
                        addTag(product.tags.get(i));
                    }
                } else if (product.noTagHasImage()) {
                    // When no tag has an image, only the first tag is shown as a text chip.
                    addTag(product.tags.get(0));
                } else {
                    // At most one tag with an image and one without
                    boolean imgAdded = false;
                    boolean noImgAdded = false;
                    for (StoreTag t : product.tags) {
                        // In a mixed list the first tag with an image and the first without are
                        // each shown once, in list order, and the rest are skipped.
                        if (t.image != null && !imgAdded) {
                            imgAdded = true;
                            addTag(t);
                        } else if (t.image == null && !noImgAdded) {
                            noImgAdded = true;
                            addTag(t);
                        }

                    }
                }

            } else {
                tagsLayout.setVisibility(View.GONE);
            }

            // Stock state is only shown for loyalty stores whose item has a stop list; otherwise
            // the quantity slot is kept invisible so row heights stay the same.
            if (adapter.store != null && (adapter.store.isLoyaltyEnabled() && product.hasStopList())) {

                quantityByStopList.setVisibility(View.VISIBLE);

                // Zero stock disables both the add button and opening the item. They are only
                // enabled again by the resets above.
                if (product.hasStopList() && product.getStopListQuantity() == 0) {

                    addToCartButton.setEnabled(false);
                    selectionView.setEnabled(false);

                    quantityByStopList.setVisibility(View.INVISIBLE);

                    outOfStock.setVisibility(View.VISIBLE);
                    outOfStock.setText(R.string.out_of_stock);

                } else {
                    // A non-zero quantity is shown with the unit abbreviation from the item's unit
                    // of measure, for example 3 and its unit abbreviation.
                    quantityByStopList.setText(AppUtils.getString(R.string.stop_list_quantity, product.getStopListQuantity(), AppUtils.getString(product.getUomAbbreviationRes())));

                    outOfStock.setVisibility(View.GONE);
                }

            } else {

                // Hidden again because a recycled row may have shown out of stock for its previous
                // item.
                outOfStock.setVisibility(View.GONE);

                quantityByStopList.setVisibility(View.INVISIBLE);
            }
            

        }

    }

    /**
     * Binds a category header row, whose entry in the list is the category name itself.
     */
    private static class CategoryViewHolder extends MenuViewHolder {
        TextView nameLabel;

        CategoryViewHolder(View itemView, MenuAdapter adapter) {
            super(itemView, adapter);
        }


        @Override
        protected void initViews() {
            nameLabel = findViewById2(R.id.name);
        }

        @Override
        void bind(List<Object> items, int pos) {
            // Entries that are not Strings leave the header text unchanged.
            if (items.get(pos) instanceof String) {
                String name = (String) items.get(pos);
                nameLabel.setText(name);
            }
        }
    }

}
