/*
 * Shows one menu item in a bottom-sheet dialog and lets the user pick modifiers, enter a weight
 * and submit it. onCreate reads the item, store and optional order item from JSON arguments;
 * onViewCreated then fills the sheet and, when modifiers apply, builds a ModifierSelector plus
 * nested rows of modifier controls whose CartItem callbacks (increaseBackground,
 * decreaseBackground, increaseTint, decreaseTint) lead back into onModifiersChanged. That path
 * refreshes sibling controls, group warnings and prices from the shared selectedItems list.
 * submitItem checks the weight input and the selection, then passes the item to the activity's
 * StoreMenuPresenter or to the parent fragment's ModifiersListener, and finally notifies the
 * static item listener.
 */
package com.mirotra.customer.core.store.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.misc.ModifierDescriptions;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.Allergen;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.common.views.CircleView;
import com.mirotra.customer.core.common.views.FrameLayoutParamsFactory;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.store.adapters.PicturePagerAdapter;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.StoreTag;

import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import rx.functions.Action0;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import host.PresenterHost;

import modifier.CartItem;
import modifier.ItemAmount;
import modifier.MenuItem2;
import modifier.ModifierViewGroupKey;
import modifier.PriceBounds;

import app.order.modifiers.ModifierSelector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * onCreate must run before onViewCreated, because menuItem, storeDto, orderItem and currency all
 * come from the arguments. The view-time fields (selectionState, selectedItems, quantity,
 * scrollHeight) are shared by every click and layout callback set up below.
 */
public class MenuItemFragment extends BottomSheetDialogFragment {

    public static final String TAG = "MenuItemFragment";
    /**
     * Raw pixel threshold used in addSheetCallback. The swipe-to-dismiss callback is attached only
     * when the item body is less than this much taller than the visible scroll area.
     */
    private static final int scrollAreaHeight = 300;
    private StoreDetails storeDto;
    private EditText measureAmount;
    private TextView countView, measureWarningView;
    private MenuItem2 menuItem;
    private ModifierSelector selectionState;
    private Button addButton;
    private BottomSheetBehavior<FrameLayout> sheetBehavior;
    private AppCompatButton addToCartButton;
    private NestedScrollView scrollView;
    private LinearLayout itemBody, quantityBlock;
    private TextView priceView, promoPriceView;
    /**
     * Visible height of the scroll view, read after the dialog is shown. It stays 0 until
     * measureSheetHeight runs, and both scrollToPosition and addSheetCallback depend on it.
     */
    private int scrollHeight;
    private OrderItemDto orderItem;
    /**
     * Weight multiplier for weightable items, set by updatePrices. It is ONE on first setup or
     * when the input is invalid, otherwise the typed amount or the edited order item's weight.
     * submitItem passes it on to addToOrder.
     */
    private BigDecimal quantity;
    private Currency2 currency;
    private String measureAbbreviation;
    /**
     * Static, so the last listener given to newInstance applies to every instance. Whether it is
     * null also decides if modifiers are built, which validations run and whether the weight block
     * is shown.
     */
    public static ItemSubmitListener itemListener;
    /**
     * Flat list of the top-level cart items of every modifier group, in the order addModifierGroup
     * received them. It is the input for totals, selection validation, order JSON and summary.
     */
    private final List<CartItem> selectedItems = new ArrayList<>();

    /**
     * Serves as a parent item's increaseTint callback to show or hide its nested sub-modifier
     * block. Scrolling is posted so it runs after the block has been laid out and its position can
     * be read.
     */
    private void setLayoutVisible(LinearLayout layout, Boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            layout.post(() -> scrollToLayout(layout));
    }

    /**
     * Serves as a group's decreaseTint callback, toggling the warning label under that group. Once
     * the label is visible, a posted scroll brings it into view.
     */
    private void setWarningVisible(TextView warnTextView, Boolean visible) {
        warnTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            warnTextView.post(() -> scrollToWarning(warnTextView));
    }

    private void scrollToLayout(LinearLayout layout) {
        scrollToView(layout);
    }

    private void scrollToWarning(TextView warnTextView) {
        scrollToView(warnTextView);
    }

    /**
     * Called by submitItem once the submission has gone through the modifier branch, just before
     * the sheet is dismissed.
     */
    public interface ItemSubmitListener {
        void onItemSubmitted(MenuItem2 menuItem);
    }

    /**
     * Walks the tree recursively. Every entry whose display name equals ci's (ignoring case) is
     * decremented, and that can include ci itself. Recursion only enters items that have sub-items
     * and a positive quantity, so branches that are not selected are left alone. changeQuantity
     * calls this before incrementing an item whose max orderable count is 1.
     */
    private void syncSelection(CartItem ci, List<CartItem> cartItems) {
        for (CartItem subItem : cartItems) {
            if (subItem.getDisplayName().equalsIgnoreCase(ci.getDisplayName())) {
                subItem.decrement(selectionState);
            }

            if (!StringUtils.isEmpty(subItem.subItems) && subItem.getQuantity() > 0) {
                syncSelection(ci, subItem.subItems);
            }
        }
    }

    /**
     * Adjusts the count already in the draft order by what this sheet adds. Under an
     * OrderHolderFragment it looks at the order line whose id equals the edited orderItem (so
     * this.orderItem must be non-null there) and adds the cart-versus-order difference for common
     * and related modifiers. Under a MenuHolderFragment it adds the whole cart quantity. Any other
     * parent leaves the count unchanged.
     */
    private int computeOrderQuantity(OrderDto orderDto, CartItem cartItem, int currentOrderQuantity) {
        if (getParentFragment() instanceof OrderHolderFragment && orderDto != null && orderDto.orderItems != null) {
            for (OrderItemDto orderItem : orderDto.orderItems) {
                if (orderItem.orderItemId.equals(this.orderItem.orderItemId)) {
                    currentOrderQuantity = countSelectedInOrder(orderItem.commonModifiers, cartItem, currentOrderQuantity);
                    currentOrderQuantity = countSelectedInOrder(orderItem.relatedModifiers, cartItem, currentOrderQuantity);
                }
            }
        } else if (getParentFragment() instanceof MenuHolderFragment) {
            // Example: the draft holds 3 of this modifier and the cart shows 1, so the result is 4
            // and is then compared with the item's limit.
            currentOrderQuantity += cartItem.getQuantity();
        }

        return currentOrderQuantity;
    }

    /**
     * Returns null when the fragment is detached or the activity is not a PresenterHost, so every
     * caller checks for null first.
     */
    private StoreMenuPresenter getPresenter() {
        FragmentActivity activity = getActivity();
        return activity instanceof PresenterHost
                ? ((PresenterHost) activity).getStoreMenuPresenter()
                : null;
    }

    /**
     * Runs only when the tenant has loyalty enabled and a recent draft order for this store
     * exists; in every other case it returns true. For the item itself, the count already ordered
     * plus menuItem.quantity is compared with the stop-list limit. Example: 3 ordered, 2
     * requested, limit 4 gives 5 > 4, so a toast appears and the add button is disabled.
     */
    private boolean validateQuantities() {
        if (storeDto.tenant.isLoyaltyEnabled()) {
            Map<String, Integer> items;
            int currOrderedItemsCount;

            OrderDto orderDto = Application.getAppComponent().getOrderStore().findRecentDraftOrder(storeDto.id, true);

            if (orderDto != null && orderDto.orderItems != null) {
                items = orderDto.countByMenuItemId(orderDto.orderItems);

                // Reached only after the draft order was found. A null item fails validation here
                // instead of being dereferenced below.
                if (menuItem == null) return false;

                // Ids that are missing from the counts map are treated as 0 ordered.
                currOrderedItemsCount = items.containsKey(menuItem.menuItemId) ? items.get(menuItem.menuItemId) : 0;
                currOrderedItemsCount = currOrderedItemsCount + menuItem.quantity;

                if (menuItem.hasStopList() && currOrderedItemsCount > menuItem.getStopListQuantity()) {
                    ToastUtils.show(requireContext(), getString(R.string.item_quantity_available, menuItem.name, menuItem.getStopListQuantity()));
                    addButton.setEnabled(false);
                    return false;
                }
                List<RelatedModifier> relatedModifiers = menuItem.relatedModifiers;

                if (relatedModifiers != null) {
                    for (RelatedModifier relatedModifier : relatedModifiers) {
                        // For related modifiers and group children, only ids already present in
                        // the draft are checked, and the check uses the existing count alone, with
                        // no quantity from this sheet added.
                        currOrderedItemsCount = items.containsKey(relatedModifier.relatedModifierId) ? items.get(relatedModifier.relatedModifierId) : 0;
                        if (relatedModifier.hasStopList() && items.containsKey(relatedModifier.relatedModifierId) && currOrderedItemsCount > relatedModifier.getStopListQuantity()) {
                            ToastUtils.show(requireContext(), getString(R.string.item_quantity_available, relatedModifier.name, relatedModifier.getStopListQuantity()));
                            return false;
                        }
                    }
                }

                if (menuItem.modifierGroups != null) {
                    for (int i = 0; i < menuItem.modifierGroups.size(); i++) {
                        for (int j = 0; j < menuItem.modifierGroups.get(i).children.size(); j++) {
                            currOrderedItemsCount = items.containsKey(menuItem.modifierGroups.get(i).children.get(j).modifierId) ? items.get(menuItem.modifierGroups.get(i).children.get(j).modifierId) : 0;

                            if (menuItem.modifierGroups.get(i).children.get(j).hasStopList() && items.containsKey(menuItem.modifierGroups.get(i).children.get(j).modifierId) && currOrderedItemsCount > menuItem.modifierGroups.get(i).children.get(j).getStopListQuantity()) {
                                ToastUtils.show(requireContext(), getString(R.string.item_quantity_available, menuItem.modifierGroups.get(i).children.get(j).name, menuItem.modifierGroups.get(i).children.get(j).getStopListQuantity()));
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds the group's unit label, then lays out cartItems in rows inside parentLayout. It appends
     * an optional warning label and wraps parentLayout with a separator in innerLayout, which goes
     * into modifierLayout. Every item with sub-items then gets its own block built recursively and
     * appended after this one, so nested groups appear flat and in depth-first order below their
     * parents.
     */
    @SuppressLint("StringFormatMatches")
    private void buildModifierViews(LinearLayout modifierLayout, LayoutInflater inflater, LinearLayout parentLayout, List<CartItem> cartItems, boolean collapsible, CartItem parentItem) {
        // The same listener is set on every sibling, so a change to any one item refreshes the
        // controls and warnings of the whole list.
        Action0 modifiersChangedListener = () -> onModifiersChanged(cartItems);

        // The first item stands for the group: its unit label heads the block and its localized
        // name becomes the warning text.
        CartItem representingItem = (!StringUtils.isEmpty(cartItems)) ?
                cartItems.get(0) :
                null;

        String modifierUnitLabel = (representingItem != null) ? representingItem.getUnitLabel() : "";

        if (!TextUtils.isEmpty(modifierUnitLabel)) {
            TextView unitNameView = new TextView(getContext());
            unitNameView.setText(modifierUnitLabel);
            unitNameView.setTextAppearance(getContext(), R.style.TextAppearance_Default_Bold_Medium_Dark);
            modifierLayout.addView(unitNameView);
        }

        LinearLayout subLayout = null;
        int textLengthCount = 0;
        // Budget in characters per row for simple chips; each chip counts its title length plus 4.
        int maxRowLength = 25;

        for (int j = 0; j < cartItems.size(); ++j) {
            CartItem cartItem = cartItems.get(j);
            cartItem.increaseBackground = modifiersChangedListener;

            // simple modifiers wrap to a new row by text length, the others by three per row
            if (cartItem.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE) {
                // Example: titles of 6, 5 and 8 characters add up to 10, then 19, then 31. At 31
                // the limit of 25 is passed and a new row starts.
                textLengthCount += cartItem.getTitle().length() + 4;
            }
            // Non-simple items start a new row at indices 0, 3, 6 and so on, counted across the
            // whole list. Simple items start one when the text budget is exceeded. A new row
            // resets the counter to 0, so the length of the item that opened the row is not
            // counted in it.
            if (subLayout == null
                    || ((j % 3 == 0) && (cartItem.layoutType != CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE))
                    || (cartItem.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE && textLengthCount > maxRowLength)) {
                // A finished row is attached only when the next one replaces it. The last row is
                // attached after the loop.
                if (subLayout != null) {
                    parentLayout.addView(subLayout);
                }
                subLayout = new LinearLayout(getContext());

                // A weight sum of 3 lets each non-simple cell take a third of the row.
                if (cartItem.layoutType != CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE) {
                    subLayout.setWeightSum(3);
                }

                subLayout.setOrientation(LinearLayout.HORIZONTAL);
                subLayout.setPadding(4, 0, 4, 0);
                subLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                textLengthCount = 0;
            }


            // The parent is passed only to get layout params. The view is not attached here; it
            // goes into the current row at the end of the iteration.
            View modifierLayoutView = inflater.inflate(cartItem.layoutType.layoutId, parentLayout, false);
            String modifierName = cartItem.getTitle();

            // Plural items get decrement and increment buttons with a count, price, optional
            // image, info icon and stock labels.
            if (cartItem.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL) {
                FrameLayoutParamsFactory.setMargins(modifierLayoutView, 8, 4, 8, 4);

                ImageView modifierImageView = modifierLayoutView.findViewById(R.id.modifier_image);
                TextView modifierImagePlaceholder = modifierLayoutView.findViewById(R.id.modifier_placeholder);
                Button modifierDecrement = modifierLayoutView.findViewById(R.id.modifier_decrement);
                Button modifierIncrement = modifierLayoutView.findViewById(R.id.modifier_increment);
                TextView modifierCountView = modifierLayoutView.findViewById(R.id.modifier_count);
                TextView priceView = modifierLayoutView.findViewById(R.id.modifier_price);
                ImageView nutritionInfo = modifierLayoutView.findViewById(R.id.nutrition_info);
                TextView stopListQuantity = modifierLayoutView.findViewById(R.id.quantity_by_stop_list);
                TextView outOfStockLabel = modifierLayoutView.findViewById(R.id.out_of_stock);

                // Price color depends on isAvailable. The price text is hidden for featured items.
                priceView.setTextColor(getResources().getColor(cartItem.isAvailable() ? R.color.price_with_promo : R.color.text_color));
                if (!cartItem.isFeatured()) {
                    priceView.setText(FormatHelper.formatModifierPrice(cartItem.getTotalPrice(), currency, true));
                } else {
                    priceView.setVisibility(View.GONE);
                }

                // decreaseBackground is what onModifiersChanged calls on every sibling to
                // re-evaluate button states and the count text after any change.
                cartItem.decreaseBackground = () -> updateControlsFor(this, modifierDecrement, cartItem, modifierIncrement, modifierCountView);

                modifierDecrement.setEnabled(cartItem.getQuantity() > 0);

                if (cartItem.hasOptionalInfo()) {
                    // Items with optional info also need getTaxPercent to be positive and above
                    // the current quantity. Example: a value of 3 with quantity 3 disables
                    // increment.
                    modifierIncrement.setEnabled(canSelectMore(cartItem) && cartItem.getTaxPercent() > 0 && cartItem.getTaxPercent() > cartItem.getQuantity());
                } else {
                    modifierIncrement.setEnabled(canSelectMore(cartItem));
                }

                modifierDecrement.setOnClickListener(v -> onDecrementClicked(cartItem, v));
                modifierIncrement.setOnClickListener(v -> onIncrementClicked(cartItem, v));
                modifierCountView.setText(cartItem.getQuantityText());

                TextView modifierTitleView = modifierLayoutView.findViewById(R.id.name);

                // The placeholder shows the first character of the title, or nothing when the
                // title is empty.
                modifierImagePlaceholder.setText(TextUtils.isEmpty(modifierName) ? "" : modifierName.substring(0, 1));
                // Image and placeholder appear only for items flagged selected. Without a category
                // code the image is cleared, and LogoTarget receives the placeholder to manage
                // alongside the load.
                if (cartItem.selected) {
                    if (cartItem.getCategoryCode() != null) {
                        ImageLoader.load(cartItem.getCategoryCode(), 80, true)
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent)
                                .into(modifierImageView, new LogoTarget(modifierImagePlaceholder));
                    } else {
                        modifierImageView.setImageDrawable(null);
                    }
                } else {
                    modifierImageView.setVisibility(View.GONE);
                    modifierImagePlaceholder.setVisibility(View.GONE);
                }
                modifierTitleView.setText(modifierName);

                setupInfoIcon(cartItem, nutritionInfo);

                // A getTaxPercent of 0 marks the modifier as out of stock: all controls are
                // disabled and the stock-count text is hidden but keeps its space. Otherwise the
                // count is shown with the unit abbreviation.
                if (cartItem.hasOptionalInfo()) {
                    if (cartItem.getTaxPercent() == 0) {
                        stopListQuantity.setVisibility(View.INVISIBLE);
                        modifierIncrement.setEnabled(false);
                        modifierDecrement.setEnabled(false);
                        modifierCountView.setEnabled(false);
                        outOfStockLabel.setVisibility(View.VISIBLE);
                    } else {
                        outOfStockLabel.setVisibility(View.GONE);
                        stopListQuantity.setText(getString(R.string.stop_list_quantity_modifiers, cartItem.getTaxPercent(), getString(cartItem.getUnitAbbreviationRes())));
                    }
                } else {
                    outOfStockLabel.setVisibility(View.GONE);
                    stopListQuantity.setVisibility(View.GONE);
                }

            } else if (cartItem.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL) {
                FrameLayoutParamsFactory.setMargins(modifierLayoutView, 8, 4, 8, 4);

                ImageView modifierImage = modifierLayoutView.findViewById(R.id.modifier_image);
                TextView modifierImageText = modifierLayoutView.findViewById(R.id.modifier_placeholder);
                CircleView modifierCheck = modifierLayoutView.findViewById(R.id.modifier_check);
                TextView modifierPrice = modifierLayoutView.findViewById(R.id.modifier_price);
                TextView modifierName1 = modifierLayoutView.findViewById(R.id.name);
                ImageView nutritionInfo = modifierLayoutView.findViewById(R.id.nutrition_info);
                TextView stopListQuantity = modifierLayoutView.findViewById(R.id.quantity_by_stop_list);
                TextView outOfStockLabel = modifierLayoutView.findViewById(R.id.out_of_stock);

                if (!cartItem.isFeatured()) {
                    modifierPrice.setTextColor(getResources().getColor(cartItem.isAvailable() ? R.color.price_with_promo : R.color.text_color));
                } else {
                    modifierPrice.setVisibility(View.GONE);
                }
                // The price text is set even for featured items; for them the view was already
                // hidden above.
                modifierPrice.setText(FormatHelper.formatModifierPrice(cartItem.getTotalPrice(), currency, true));

                View container = modifierLayoutView.findViewById(R.id.root_layout);

                cartItem.decreaseBackground = () -> updateCheckState(cartItem, modifierCheck);

                modifierCheck.setChecked(cartItem.getQuantity() > 0);

                // Pushes the starting checked state to the nested block so it opens or stays
                // collapsed to match.
                if (!StringUtils.isEmpty(cartItem.subItems)) {
                    notifyCheckListener(cartItem, cartItem.getQuantity() > 0);
                }

                container.setOnClickListener(v -> onNonPluralClicked(cartItem, modifierCheck, v));

                modifierImageText.setText(TextUtils.isEmpty(modifierName) ? "" : modifierName.substring(0, 1));

                if (cartItem.selected) {
                    if (cartItem.getCategoryCode() != null) {
                        ImageLoader.load(cartItem.getCategoryCode(), 80, true)
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent)
                                .into(modifierImage, new LogoTarget(modifierImageText));
                    } else {
                        modifierImage.setImageDrawable(null);
                    }
                } else {
                    // Without an image the name gets a 20dp top margin instead. The cast requires
                    // the name's parent to be a ConstraintLayout.
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) modifierName1.getLayoutParams();
                    param.setMargins(0, (int) DeviceUtils.dpToPx(modifierImageText.getContext(), 20), 0, 0);
                    modifierName1.setLayoutParams(param);

                    modifierImage.setVisibility(View.GONE);
                    modifierImageText.setVisibility(View.GONE);
                }

                modifierName1.setText(modifierName);

                setupInfoIcon(cartItem, nutritionInfo);

                if (cartItem.hasOptionalInfo()) {
                    if (cartItem.getTaxPercent() == 0) {
                        stopListQuantity.setVisibility(View.INVISIBLE);
                        modifierCheck.setEnabled(false);
                        outOfStockLabel.setVisibility(View.VISIBLE);
                        container.setEnabled(false);
                    } else {
                        outOfStockLabel.setVisibility(View.GONE);
                        stopListQuantity.setText(getString(R.string.stop_list_quantity_modifiers, cartItem.getTaxPercent(), getString(cartItem.getUnitAbbreviationRes())));
                    }
                } else {
                    outOfStockLabel.setVisibility(View.GONE);
                    stopListQuantity.setVisibility(View.GONE);
                }
            } else {
                FrameLayoutParamsFactory.setMargins(modifierLayoutView, 2, 4, 2, 4);

                cartItem.decreaseBackground = () -> updateChipState(modifierLayoutView, cartItem);

                ((Chip) modifierLayoutView).setChecked(cartItem.getQuantity() > 0);

                // With optional info, the chip text includes the stock count; a count of 0 also
                // disables the chip and gives it the unavailable background.
                if (cartItem.hasOptionalInfo()) {
                    ((Chip) modifierLayoutView).setText(FormatHelper.formatStockLabel(modifierName, cartItem.getTaxPercent(), cartItem.getUnitAbbreviationRes()));
                    if (cartItem.getTaxPercent() == 0) {
                        modifierLayoutView.setEnabled(false);
                        ((Chip) modifierLayoutView).setChipBackgroundColorResource(R.color.background_color_chip_unavaileble);
                    }
                } else {
                    ((Chip) modifierLayoutView).setText(modifierName);
                }
                // As for non-plural rows, pushes the starting checked state to the nested block.
                if (!StringUtils.isEmpty(cartItem.subItems)) {
                    notifyCheckListener(cartItem, cartItem.getQuantity() > 0);
                }

                modifierLayoutView.setOnClickListener(v -> onChipClicked(cartItem, modifierLayoutView, v));
            }
            subLayout.addView(modifierLayoutView);
        }

        if (subLayout != null) {
            parentLayout.addView(subLayout);
        }


        // The warning label starts hidden. validateSelection shows or hides it through the
        // representing item's decreaseTint.
        String groupName = (representingItem != null) ? representingItem.getLocalizedName(selectionState) : "";
        if (!TextUtils.isEmpty(groupName)) {
            TextView warningLabel = new TextView(getContext());
            warningLabel.setText(groupName);
            warningLabel.setVisibility(View.GONE);
            warningLabel.setTextColor(getResources().getColor(R.color.select_modifier));
            parentLayout.addView(warningLabel);

            if (representingItem != null) {
                representingItem.decreaseTint = (visible -> setWarningVisible(warningLabel, (Boolean) visible));
            }
        }


        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setId(View.generateViewId());
        // Top-level groups (collapsible false) are always visible. Nested blocks are visible only
        // while their parent item has a nonzero quantity.
        innerLayout.setVisibility(!collapsible || (parentItem != null && parentItem.getQuantity() != 0) ? View.VISIBLE : View.GONE);

        View horizontalLine = inflater.inflate(R.layout.separator, innerLayout, false);
        innerLayout.addView(parentLayout);
        innerLayout.addView(horizontalLine);
        modifierLayout.addView(innerLayout);

        // The parent's increaseTint toggles this nested block whenever the parent's checked state
        // is reported.
        if (parentItem != null) {
            parentItem.increaseTint = (visible -> setLayoutVisible(innerLayout, (Boolean) visible));
        }


        // Runs after this group's block is attached, so each nested group lands after it in
        // modifierLayout.
        for (CartItem subItem : cartItems) {
            if (!StringUtils.isEmpty(subItem.subItems)) {
                LinearLayout subModifierLayout = new LinearLayout(getContext());
                subModifierLayout.setOrientation(LinearLayout.VERTICAL);

                buildModifierViews(modifierLayout, inflater, subModifierLayout, subItem.subItems, true, subItem);
            }
        }
    }

    /**
     * Items are appended to selectedItems before their views are built, so totals and validation
     * cover every group rendered so far.
     */
    private void addModifierGroup(LinearLayout modifiersLayout, LayoutInflater inflater, List<CartItem> cartItems) {
        selectedItems.addAll(cartItems);

        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(LinearLayout.VERTICAL);

        buildModifierViews(modifiersLayout, inflater, group, cartItems, false, null);
    }

    /**
     * Checks this sheet's lists directly; it is a separate check from menuItem.hasNoModifiers().
     * Both relatedModifiers and modifierGroups must be non-null. It returns true only when there
     * are no related modifiers and every group has no children.
     */
    private boolean hasNoModifiers() {
        if (!menuItem.relatedModifiers.isEmpty()) return false;
        for (ModifierGroup group : menuItem.modifierGroups) {
            if (!group.children.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Order matters: sibling controls are refreshed first, then validation toggles the warnings,
     * then prices are recomputed over all of selectedItems, not just this group.
     */
    private void onModifiersChanged(List<CartItem> cartItems) {
        for (CartItem item : cartItems) {
            if (item.decreaseBackground != null) {
                item.decreaseBackground.call();
            }
        }

        // Uses isNested false, so only this list is checked and the search stops at the first item
        // that trips its rule.
        validateSelection(cartItems, false);

        updatePrices(menuItem, ModifierSelector.calculateTotals(selectedItems, menuItem.awardsInfo), false);
    }

    /**
     * Decrement needs at least one selected. Increment follows the same stock rule used when the
     * row was built. The count text is refreshed last.
     */
    private void updateModifierControls(Button decrementView, CartItem cartItem, Button incrementView, TextView countView) {
        decrementView.setEnabled(cartItem.getQuantity() >= 1);
        if (cartItem.hasOptionalInfo()) {
            incrementView.setEnabled(canSelectMore(cartItem) && cartItem.getTaxPercent() > 0 && cartItem.getTaxPercent() > cartItem.getQuantity());
        } else {
            incrementView.setEnabled(canSelectMore(cartItem));
        }
        countView.setText(cartItem.getQuantityText());
    }

    private void onDecrementClicked(CartItem cartItem, View v) {
        changeQuantity(cartItem, false);
    }

    private void onIncrementClicked(CartItem cartItem, View v) {
        changeQuantity(cartItem, true);
    }

    /**
     * With optional info, the circle shows checked only while stock remains. Items with sub-items
     * also report their state to open or close the nested block.
     */
    private void updateCheckState(CartItem cartItem, CircleView checkView) {
        if (cartItem.hasOptionalInfo()) {
            checkView.setChecked(cartItem.getQuantity() > 0 && cartItem.getTaxPercent() > 0);
        } else {
            checkView.setChecked(cartItem.getQuantity() > 0);
        }
        if (!StringUtils.isEmpty(cartItem.subItems)) {
            notifyCheckListener(cartItem, cartItem.getQuantity() > 0);
        }
    }

    /**
     * Precedence gives (min not 0 and not 1) or max not 1 as the multi-select case. There, tapping
     * an unchecked item adds one if there is room; otherwise one is removed (if any) and the
     * circle is cleared. In the single-select case an unchecked tap adds one. A checked
     * fixed-quantity item stays checked only when its quantity is positive and min is 1; otherwise
     * the tap removes one.
     */
    private void onNonPluralClicked(CartItem cartItem, CircleView checkView, View v) {
        if (cartItem.getMinSelectable() != 0 && cartItem.getMinSelectable() != 1 || cartItem.getMaxSelectable() != 1) {
            if (!checkView.isChecked() && canSelectMore(cartItem)) {
                changeQuantity(cartItem, !checkView.isChecked());
            } else {
                if (cartItem.getQuantity() > 0) {
                    changeQuantity(cartItem, false);
                }
                checkView.setChecked(false);
            }
        } else {
            if (!checkView.isChecked()) {
                changeQuantity(cartItem, !checkView.isChecked());
            } else {
                if (cartItem.isFixedQuantity()) {
                    checkView.setChecked(cartItem.getQuantity() > 0 && cartItem.getMinSelectable() == 1);
                } else {
                    changeQuantity(cartItem, !checkView.isChecked());
                }
            }
        }
    }

    /**
     * Same role as updateCheckState, for chips.
     */
    private void updateChipState(View v, CartItem cartItem) {
        ((Chip) v).setChecked(cartItem.getQuantity() > 0);
        if (!StringUtils.isEmpty(cartItem.subItems)) {
            notifyCheckListener(cartItem, cartItem.getQuantity() > 0);
        }
    }

    /**
     * Same rules as onNonPluralClicked, but reads the chip's own checked state. For a checkable
     * chip, CompoundButton toggles it before the click listener runs, so isChecked is already the
     * state just requested.
     */
    private void onChipClicked(CartItem cartItem, View modifierView, View v) {
        if (cartItem.getMinSelectable() != 0 && cartItem.getMinSelectable() != 1 || cartItem.getMaxSelectable() != 1) {
            if (((Chip) modifierView).isChecked() && canSelectMore(cartItem)) {
                changeQuantity(cartItem, ((Chip) modifierView).isChecked());
            } else {
                if (cartItem.getQuantity() > 0) {
                    changeQuantity(cartItem, false);
                }
                ((Chip) modifierView).setChecked(false);
            }
        } else {
            if (((Chip) modifierView).isChecked()) {
                changeQuantity(cartItem, ((Chip) modifierView).isChecked());
            } else {
                if (cartItem.isFixedQuantity()) {
                    ((Chip) modifierView).setChecked(cartItem.getQuantity() > 0 && cartItem.getMinSelectable() == 1);
                } else {
                    changeQuantity(cartItem, ((Chip) modifierView).isChecked());
                }

            }
        }
    }

    /**
     * Holds the fragment so that a slide below the collapsed position, which gives a negative
     * offset, dismisses the sheet. State changes are ignored.
     */
    class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        final MenuItemFragment fragment;

        SheetStateCallback(MenuItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSlide(View view, float slideOffset) {
            if (slideOffset < 0f) fragment.dismiss();
        }

        @Override
        public void onStateChanged(View view, int newState) {
        }
    }

    /**
     * Runs on every layout change of the description. With two or more lines at max 2, it shows a
     * down arrow and makes the text tappable to expand. When expanded it shows a dimmed up arrow.
     * With fewer lines the arrow is removed.
     */
    private static void updateExpandArrow(TextView descriptionView, View v0, int i1, int i11, int i2, int i22, int i3, int i33, int i4, int i44) {
        if (descriptionView.getLineCount() >= 2) {
            if (descriptionView.getMaxLines() == 2) {
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent));
                descriptionView.setOnClickListener(v -> toggleTextExpansion(descriptionView, v));
            } else {
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_up, R.color.accent_disabled_translucent));
            }
        } else {
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The expansion itself is handled by MapPlacemarkViews.animateMaxLines with 2 as the collapsed
     * line count.
     */
    private static void toggleTextExpansion(TextView descriptionView, View v) {
        MapPlacemarkViews.animateMaxLines(descriptionView, 2);
    }

    /**
     * Target scroll equals screen Y minus 61, plus current scroll, minus viewport height, plus
     * view height. This puts the view's bottom near the viewport's bottom edge. Example: y 900,
     * scrollY 200, viewport 700 and height 40 give 900 - 61 + 200 - 700 + 40 = 379.
     */
    private void scrollToPosition(int[] coords, View area) {
        final int menuItemViewHeight = 61;
        int screenOffset = coords[1] - menuItemViewHeight;
        int viewOffset = area.getHeight();
        int scrollBarHeight = scrollView.getScrollY();
        scrollView.scrollTo(0, screenOffset + scrollBarHeight - scrollHeight + viewOffset);
    }

    /**
     * The screen position is captured now and the scroll is posted, so it happens after pending
     * layout work.
     */
    private void scrollToView(View area) {
        int loc[] = new int[2];
        area.getLocationOnScreen(loc);
        area.post(() -> scrollToPosition(loc, area));
    }

    /**
     * Opens a dialog titled with the modifier and containing its description views. It is reached
     * only from info icons that setupInfoIcon left visible.
     */
    private void onModifierInfoClicked(CartItem cartItem, View v) {
        new MaterialAlertDialogBuilder(requireActivity(), R.style.ThemeOverlay_MyMaterialAlertDialogStyle)
                .setTitle(cartItem.getTitle())
                .setBackground(DrawableUtils.loadDrawable(R.drawable.dialog_background, null))
                .setView(ModifierDescriptions.inflateForProduct(requireContext(), cartItem))
                .show();
    }

    /**
     * Same dialog style as the modifier info, filled with the whole item's nutrition views.
     */
    private void showNutritionInfo(View v) {
        new MaterialAlertDialogBuilder(v.getContext(), R.style.ThemeOverlay_MyMaterialAlertDialogStyle)
                .setTitle(R.string.nutrition_title_info)
                .setBackground(DrawableUtils.loadDrawable(R.drawable.dialog_background, null))
                .setView(ModifierDescriptions.inflateForMenuItem(v.getContext(), menuItem))
                .show();
    }

    /**
     * The listener is stored statically before the instance exists. The tag argument is parsed in
     * onCreate as MenuItem3 JSON, so it must hold that JSON. A null order item is serialized by
     * Gson as "null" and comes back as null.
     */
    public static MenuItemFragment newInstance(String tag, StoreDetails storeDto, OrderItemDto orderItem, ItemSubmitListener itemSubmitListener) {
        setItemListener(itemSubmitListener);
        MenuItemFragment fragment = new MenuItemFragment();
        Bundle args = new Bundle();
        args.putString("menuItem", tag);
        args.putString("store_dto", JsonUtils.getGson().toJson(storeDto));
        args.putString("order_item", JsonUtils.getGson().toJson(orderItem));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches the swipe-to-dismiss callback only when content barely exceeds the viewport.
     * Example: body 1100px and scroll area 900px differ by 200, which is under 300, so it is
     * attached.
     */
    private void addSheetCallback() {
        int bodyHeight = itemBody.getHeight();
        BottomSheetBehavior.BottomSheetCallback behaviorCallback = new SheetStateCallback(this);
        if (sheetBehavior != null && bodyHeight - scrollHeight < scrollAreaHeight) {
            sheetBehavior.addBottomSheetCallback(behaviorCallback);
        }
    }


    /**
     * Reads the viewport height first, then posts so the body height is read after its own layout
     * pass.
     */
    private void measureSheetHeight() {
        scrollHeight = scrollView.getHeight();
        itemBody.post(this::addSheetCallback);
    }

    /**
     * The header add button runs the loyalty stop-list check first. The cart button below submits
     * without it.
     */
    private void onAddClicked(View v) {
        if (validateQuantities()) {
            submitItem();
        }
    }

    private void onRemoveClicked(View v) {
        StoreMenuPresenter presenter = getPresenter();
        if (presenter != null) presenter.removeOneFromOrder(menuItem);
    }

    private void onAddToCartClicked(View v) {
        submitItem();
    }

    /**
     * A peek height equal to the full display height makes the collapsed state show the whole
     * sheet. The sizes needed for scrolling and the dismiss callback are measured only after this,
     * through posted callbacks.
     */
    private void onDialogShown(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheetBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            scrollView.post(this::measureSheetHeight);
        }
    }

    /**
     * Null or empty lists leave the count unchanged. The first modifier whose id matches the item
     * code adds the cart quantity minus the ordered quantity and returns at once. When none match,
     * the full cart quantity is added. Example: ordered 2, cart 3 adds 1.
     */
    private int countSelectedInOrder(List<OrderModifierDto> modifiers, CartItem item, int currentOrderQuantity) {
        if (!StringUtils.isEmpty(modifiers)) {
            for (OrderModifierDto modifier : modifiers) {
                if (!modifier.modifierId.equals(item.getItemCode())) continue;
                currentOrderQuantity += item.getQuantity() - modifier.quantity;
                return currentOrderQuantity;
            }

            currentOrderQuantity += item.getQuantity();
        }

        return currentOrderQuantity;
    }

    /**
     * Three cases. Product-backed items need room both in their (related modifier id, view number)
     * usage group up to the group maximum and in the product itself. Remote items treat a null or
     * 0 max selection count as unlimited and also need the variant to allow more. Any other item
     * can always take more.
     */
    private boolean canSelectMore(CartItem cartItem) {
        if (cartItem.productDto != null) {
            return (
                    selectionState.canAddUsage(
                            new ModifierViewGroupKey(cartItem.productDto.relatedModifierId, cartItem.productDto.viewNumber),
                            cartItem.productDto.getGroupMaxQuantity()
                    ) && cartItem.productDto.canAddMore()
            );
        } else if (cartItem.remoteDetail != null) {
            return (
                    (cartItem.remoteDetail.maxNumberSelections == null || cartItem.remoteDetail.quantity < cartItem.remoteDetail.maxNumberSelections || cartItem.remoteDetail.maxNumberSelections == 0)
                            && cartItem.remoteVariant.canAddMore()
            );
        } else return true;
    }

    /**
     * Does nothing for items that have no nested block bound to increaseTint.
     */
    private void notifyCheckListener(CartItem cartItem, boolean checked) {
        if (cartItem.increaseTint != null) {
            cartItem.increaseTint.call(checked);
        }
    }

    /**
     * Asks the presenter to refresh the shown quantity for this item id, when a presenter exists.
     */
    private void notifyItemShown() {
        StoreMenuPresenter presenter = getPresenter();
        if (presenter != null)
            presenter.updateItemQuantity(menuItem.menuItemId);
    }

    /**
     * Applies only to new items. When an order item is being edited, its stored weight is used and
     * the input is not checked. Empty text or a lone "." is rejected and shows the warning; text
     * such as "0.5" passes.
     */
    private boolean validateMeasureInput() {
        if (orderItem == null) {
            String inputText = measureAmount.getText().toString();
            boolean measureInputGood = !TextUtils.isEmpty(inputText)
                    && !inputText.equals(".");
            measureWarningView.setVisibility(measureInputGood ? View.GONE : View.VISIBLE);
            return measureInputGood;
        } else return true;
    }

    /**
     * For each item, when nested, a selected item with sub-items has its subtree checked first and
     * a failure there is returned at once. Stock comes from the selector's usage counts for store
     * items, otherwise from max stock, and null becomes 0. The result of isQuantityAllowed drives
     * the item's warning, and true ends the walk with false.
     */
    private boolean validateSelection(List<CartItem> cartItems, boolean isNested) {
        for (CartItem ci : cartItems) {

            if (isNested && (ci.getQuantity() > 0) && !StringUtils.isEmpty(ci.subItems)) {
                boolean result = validateSelection(ci.subItems, true);
                if (!result) return result;
            }

            Integer itemStock = ci.hasStoreItem()
                    ? selectionState.usageCounts.get(ci.toSelection(selectionState))
                    : ci.getMaxStock();
            itemStock = itemStock != null ? itemStock : 0;
            if (ci.decreaseTint != null) {
                ci.decreaseTint.call(ci.isQuantityAllowed(itemStock));
            }

            if (ci.isQuantityAllowed(itemStock)) return false;
        }

        return true;
    }

    // update item count
    @SuppressLint("StringFormatMatches")
    public void updateCount(Integer count) {
        // A null count means 0. With loyalty stop-lists active and the count visible, a count at
        // or over the limit is clamped to the limit, the cart button is disabled and a toast shows
        // the limit.
        int newCount = count == null
                ? 0
                : count;

        if (storeDto.tenant.isLoyaltyEnabled() && menuItem.hasStopList() && countView.getVisibility() == View.VISIBLE) {
            if (newCount >= menuItem.getStopListQuantity()) {
                newCount = menuItem.getStopListQuantity();
                addToCartButton.setEnabled(false);
                ToastUtils.show(requireContext(), getString(R.string.stop_list_quantity, menuItem.getStopListQuantity(), getString(menuItem.getUomAbbreviationRes())));
            } else {
                addToCartButton.setEnabled(true);
            }
        }

        // Without modifiers the add button shows only at count 0. With modifiers in inline mode it
        // shows only while no item listener is set. Outside inline mode it shows only at count 0.
        addButton.setVisibility(((hasNoModifiers() ? (newCount == 0) :
                        (ConfigKeys.isInlineModifiersMode() && itemListener == null)
                                || !ConfigKeys.isInlineModifiersMode() && newCount == 0))
                ? View.VISIBLE
                : View.GONE
        );

        // The quantity block is the opposite of the zero-count case: hidden at 0 without modifiers
        // or outside inline mode, and always hidden for items with modifiers in inline mode.
        quantityBlock.setVisibility(((hasNoModifiers() ? (newCount == 0) :
                        ConfigKeys.isInlineModifiersMode()
                                || !ConfigKeys.isInlineModifiersMode() && newCount == 0))
                ? View.GONE
                : View.VISIBLE
        );
        // Shows the possibly clamped value, not the raw count passed in.
        countView.setText(String.valueOf(newCount));
    }

    /**
     * Steps run in order: weight warning, modifier validation, zero-total weightable shortcut,
     * then adding to the order or handing off the selected modifiers. Each of the first three can
     * return early without dismissing.
     */
    void submitItem() {
        StoreMenuPresenter presenter = getPresenter();

        // The return value is ignored; the warning's visibility, set as a side effect, is what the
        // next check reads.
        if (menuItem.weightable) validateMeasureInput();

        // Only a warning on screen stops the submit: a sheet that asks no weight hides its block.
        if ((ConfigKeys.isInlineModifiersMode() && measureWarningView.isShown())
                || (itemListener != null) && measureWarningView.isShown()) {
            scrollToView(measureWarningView);
            return;
        }
        // Selection rules are enforced only in inline mode or when a listener is set, and only for
        // items that have modifiers. A failing group has already shown its warning.
        if ((ConfigKeys.isInlineModifiersMode() && !menuItem.hasNoModifiers() && !validateSelection(selectedItems, true))
                || ((itemListener != null) && !menuItem.hasNoModifiers() && !validateSelection(selectedItems, true)
        )) {
            return;
        }

        // A weightable item with no positive computed total, outside inline mode and with no
        // listener, is added with that total and the sheet closes.
        if (menuItem.weightable && (menuItem.computedTotal == null
                || menuItem.computedTotal.compareTo(BigDecimal.ZERO) <= 0)
                && (!ConfigKeys.isInlineModifiersMode() && itemListener == null)) {
            if (!ConfigKeys.isInlineModifiersMode()) {
                if (presenter != null) presenter.addItemToCartWithPrice(menuItem, menuItem.computedTotal);
                dismiss();
            }
            return;
        }

        // If the presenter is null, items without modifiers fall through to the else branch. The
        // add-to-order branch itself does not dismiss the sheet.
        if (hasNoModifiers() && presenter != null) {
            presenter.addToOrder(
                    menuItem,
                    menuItem.weightable ? quantity : null,
                    null,
                    menuItem.weightable ?
                            FormatHelper.formatMeasuredQuantity(getContext(), quantity, menuItem.uom)
                            : null);
        } else {
            // Outside inline mode the presenter's modifier flow takes over with the item's
            // computed total. In inline mode the lower price bound, order JSON and summary of the
            // current selection are packed into an ItemAmount.
            if (!ConfigKeys.isInlineModifiersMode()) {
                if (presenter != null) presenter.showModifiers(new MenuItem3(menuItem), menuItem.computedTotal);
            } else {
                PriceBounds fixedAmount = ModifierSelector.calculateTotals(selectedItems, menuItem.awardsInfo);
                ItemAmount ia = new ItemAmount(
                        selectionState.toOrderItemJson(selectedItems),
                        fixedAmount.getLowerValue(),
                        selectionState.buildSummary(selectedItems)
                );

                Fragment parentFragment = getParentFragment();
                // The weight is the edited order item's weight, or else the typed text parsed as a
                // decimal, which relies on the measure check above for valid input. Non-weightable
                // items pass null.
                if (parentFragment instanceof ModifiersFragment.ModifiersListener) {
                    ((ModifiersFragment.ModifiersListener) parentFragment).onModifiersSubmitted(
                            menuItem,
                            menuItem.weightable ? (orderItem != null) ? orderItem.weight : new BigDecimal(measureAmount.getText().toString() != null ? measureAmount.getText().toString() : "0") : null,
                            ia,
                            null,
                            orderItem != null ? orderItem.orderItemId : null);
                }
            }
            // The listener is notified in both modifier paths, and the sheet closes afterwards.
            if (itemListener != null) {
                itemListener.onItemSubmitted(menuItem);
            }
            dismiss();
        }
    }

    /**
     * Arguments are reversed, so related modifiers sort by price from highest to lowest.
     */
    private int compareModifierPrices(RelatedModifier g1, RelatedModifier g2) {
        return g2.price.compareTo(g1.price);
    }

    /**
     * This and renderGroupModifiers both forward to addModifierGroup; they differ only in which
     * builder in onViewCreated calls them.
     */
    private void renderMenuModifiers(LinearLayout modifiersLayout, LayoutInflater inflater, List<CartItem> itemModifiers) {
        addModifierGroup(modifiersLayout, inflater, itemModifiers);
    }

    private void renderGroupModifiers(LinearLayout modifiersLayout, LayoutInflater inflater, List<CartItem> cartItems) {
        addModifierGroup(modifiersLayout, inflater, cartItems);
    }

    /**
     * Recursively records each related modifier's quantity under its (id, view number) key, so
     * canSelectMore sees existing selections.
     */
    private void restoreSelections(List<RelatedModifier> modifiers) {
        for (RelatedModifier m : modifiers) {
            selectionState.addUsage(new ModifierViewGroupKey(m.relatedModifierId, m.viewNumber), m.quantity);

            if (!StringUtils.isEmpty(m.children)) {
                restoreSelections(m.children);
            }
        }
    }


    //updating prices of modifiers and item
    private void updatePrices(MenuItem2 menuItem, PriceBounds bounds, boolean fullSetup) {
        BigDecimal price = menuItem.price;
        BigDecimal priceWithPromo = menuItem.priceWithPromo;

        if (priceWithPromo != null && price != null) {
            if (menuItem.weightable) {
                if (orderItem == null) {
                    // On full setup the short-circuit skips validateMeasureInput, so the first
                    // render does not show the weight warning. Later calls check the input and
                    // fall back to 1 when it is invalid.
                    quantity = (fullSetup || !validateMeasureInput()) ? BigDecimal.ONE : new BigDecimal(measureAmount.getText().toString());
                } else {
                    quantity = orderItem.weight;
                }
                price = price.multiply(quantity);
                priceWithPromo = priceWithPromo.multiply(quantity);
            }
            BigDecimal priceValue = price.add(bounds.low);
            BigDecimal priceWithPromoValue = priceWithPromo.add(bounds.high);

            priceView.setPaintFlags(priceValue.compareTo(priceWithPromoValue) > 0 ? priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            promoPriceView.setVisibility(priceValue.compareTo(priceWithPromoValue) > 0 ? View.VISIBLE : View.GONE);

            // A zero or negative result is shown as a "from" label built from the item's own
            // total; the promo side uses the minimum total.
            if (priceValue.compareTo(BigDecimal.ZERO) > 0) {
                priceView.setText(FormatHelper.formatPrice(priceValue, currency, true));
            } else {
                priceView.setText(getString(R.string.from_price_item, FormatHelper.formatPrice(menuItem.getTotalPrice(), currency, true)));
            }

            if (priceWithPromoValue.compareTo(BigDecimal.ZERO) > 0) {
                promoPriceView.setText(FormatHelper.formatPrice(priceWithPromoValue, currency, true));
            } else {
                promoPriceView.setText(getString(R.string.from_price_item, FormatHelper.formatPrice(menuItem.getMinimumTotal(), currency, true)));
            }
        }
    }

    /**
     * Tags with an image show only the image, with the name as a tooltip on API 26 and above. Text
     * tags use their color, or the default tag background when the color is 0. The 12px margins
     * are raw pixels, while the height is converted from 21dp.
     */
    private void addTagView(StoreTag tag, FlexboxLayout layout) {
        MaterialCardView tagView = (MaterialCardView) LayoutInflater
                .from(layout.getContext())
                .inflate(R.layout.tag_view, layout, false);

        ImageView tagImage = tagView.findViewById(R.id.tag_image);
        TextView tagText = tagView.findViewById(R.id.tag_text);

        //if store tag have image we showing image and hide the text
        if (tag.image != null && tag.image.imageId != null) {
            tagText.setVisibility(View.GONE);
            ImageLoader.load(tag.image.imageId, 21, true)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .into(tagImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tagImage.setTooltipText(tag.name);
            }
        } else {
            tagImage.setVisibility(View.GONE);
            tagText.setText(tag.name);
            if (tag.color == 0) {
                tagView.setCardBackgroundColor(layout.getContext().getResources().getColor(R.color.tag_background));
            } else {
                tagView.setCardBackgroundColor(tag.color);
            }
        }

        ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayoutManager.LayoutParams(
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(21.0F)
        );
        layoutParams.setMargins(12, 12, 12, 12);

        tagView.setLayoutParams(layoutParams);
        layout.addView(tagView);
    }

    /**
     * Missing or empty arguments leave the fields null. menuItem is built only from non-empty,
     * parseable JSON, and currency is set only when store, tenant and currency are all present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            String orderItemDto = arguments.getString("order_item");
            String menuItemDto = arguments.getString("menuItem");
            String storeDetailsDtoJson = arguments.getString("store_dto");


            if (!TextUtils.isEmpty(menuItemDto)) {
                MenuItem3 menuItemDtoParsed = JsonUtils.getGson().fromJson(menuItemDto, MenuItem3.class);
                if (menuItemDtoParsed != null) {
                    menuItem = new MenuItem2(menuItemDtoParsed);
                }
            }
            // Gson returns null for null input, so orderItem stays null for a new item. A non-null
            // orderItem means an existing order line is being edited.
            orderItem = JsonUtils.getGson().fromJson(orderItemDto, OrderItemDto.class);

            if (!TextUtils.isEmpty(storeDetailsDtoJson)) {
                storeDto = JsonUtils.getGson().fromJson(storeDetailsDtoJson, StoreDetails.class);
                if (storeDto != null) {
                    if (storeDto.tenant != null) {
                        if (storeDto.tenant.currency != null) {
                            currency = storeDto.tenant.currency;
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.restaurant_f_menu_item, container, false);
    }

    /**
     * Binds views and shows item details, then builds modifiers and sets prices, then the
     * description, add button text and delayed quantity refresh. Tags and stop-list info come
     * last. Most of it is skipped when menuItem is null.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logScreen("mirotra.customer.menuItem.details");
        TextView itemTitleView = view.findViewById(R.id.itemName);
        TextView weightTextView = view.findViewById(R.id.item_weight);
        LinearLayout weightLayout = view.findViewById(R.id.weight_allergens_attr_block);
        FlexboxLayout tagLayout = view.findViewById(R.id.allergens_and_attr_block);
        TextView imagePlaceholder = view.findViewById(R.id.item_placeholderText);
        priceView = view.findViewById(R.id.item_price);
        promoPriceView = view.findViewById(R.id.item_priceWithPromo);
        TextView descriptionView = view.findViewById(R.id.item_description);
        View pointsBonus = view.findViewById(R.id.item_points_applyable);
        addButton = view.findViewById(R.id.add_button);
        addButton.setOnClickListener(this::onAddClicked);
        // Starts from whether the store takes orders. updateCount later overrides this visibility
        // from the item count.
        addButton.setVisibility((storeDto != null && storeDto.isOrderable()) ? View.VISIBLE : View.GONE);
        quantityBlock = view.findViewById(R.id.quantityBlock);
        LinearLayout modifiersLayout = view.findViewById(R.id.modifiers_block);
        LinearLayout measureLayout = view.findViewById(R.id.modifier_measure_block);
        measureAmount = view.findViewById(R.id.measureAmount);

        scrollView = view.findViewById(R.id.scroll_block);
        itemBody = view.findViewById(R.id.item_body);
        countView = view.findViewById(R.id.menuItemCount);
        measureWarningView = view.findViewById(R.id.measure_warning);
        AppCompatButton removeButton = view.findViewById(R.id.menuItemRemove);
        ImageView attrPopular = view.findViewById(R.id.attributes_hit);
        ImageView attrNew = view.findViewById(R.id.attributes_new);
        ViewPager viewPager = view.findViewById(R.id.viewpager);

        ImageView nutritionInfo = view.findViewById(R.id.nutrition_info);
        FlexboxLayout tagsLayout = view.findViewById(R.id.tags_layout);
        TextView stopListQuantityInfo = view.findViewById(R.id.quantity_by_stop_list);

        removeButton.setOnClickListener(this::onRemoveClicked);
        addToCartButton = view.findViewById(R.id.menuItemAdd);

        attrPopular.setVisibility(View.GONE);
        attrNew.setVisibility(View.GONE);

        addToCartButton.setOnClickListener(this::onAddToCartClicked);

        if (menuItem != null) {
            // The pager is filled only when the main image has an id. The text placeholder is
            // hidden only when the extra images list is non-empty; otherwise the adapter gets an
            // empty list.
            if ((menuItem.image != null) && (menuItem.image.imageId != null)) {
                List<String> imageUrlCollection = new ArrayList<>();
                if ((menuItem.images != null) && (menuItem.images.size() > 0)) {
                    for (int i = 0; i < menuItem.images.size(); i++) {
                        imageUrlCollection.add(menuItem.images.get(i).imageId);
                    }
                    imagePlaceholder.setVisibility(View.GONE);
                }
                PicturePagerAdapter picturePagerAdapter = new PicturePagerAdapter(imageUrlCollection);
                viewPager.setAdapter(picturePagerAdapter);
            }
            itemTitleView.setText(menuItem.getDisplayName(requireContext()));

            // The weight, allergen and attribute block appears when there is a nonzero net weight,
            // any allergen or any attribute.
            if (menuItem.netWeight != null && menuItem.netWeight.compareTo(BigDecimal.ZERO) != 0 || !StringUtils.isEmpty(menuItem.allergens) || !menuItem.hasNoAttributes()) {
                weightLayout.setVisibility(View.VISIBLE);

                String weight = FormatHelper.formatWeight(requireContext(), menuItem.netWeight, menuItem.uom);
                if (!weight.equals("")) {
                    weightTextView.setText(weight);
                } else {
                    weightTextView.setVisibility(View.GONE);
                }

                tagLayout.setVisibility((StringUtils.isEmpty(menuItem.allergens) && menuItem.hasNoAttributes()) ? View.GONE : View.VISIBLE);

                if (!StringUtils.isEmpty(menuItem.allergens)) {
                    // Cleared before the allergen icons are added, so attribute icons below are
                    // appended after them.
                    tagLayout.removeAllViews();

                    for (Allergen allergen : menuItem.allergens) {
                        ImageView imageView = new ImageView(requireContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32), AppUtils.dpToPx(32)));
                        imageView.setPadding(4, 0, 4, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imageView.setTooltipText(allergen.tooltip);
                        }
                        imageView.setImageResource(allergen.drawableRes);
                        tagLayout.addView(imageView);
                    }
                }
                if (!menuItem.hasNoAttributes()) {
                    for (MenuItem2.MenuItemAttribute a : menuItem.getAttributes()) {
                        // NEW and POPULAR turn on their fixed badges. Any other attribute becomes
                        // a 32dp icon in the tag layout.
                        if (a.getTypeBitSettings() == MenuItem2.MenuItemAttribute.NEW.getTypeBitSettings()) {
                            attrNew.setVisibility(View.VISIBLE);
                        } else if (a.getTypeBitSettings() == MenuItem2.MenuItemAttribute.POPULAR.getTypeBitSettings()) {
                            attrPopular.setVisibility(View.VISIBLE);
                        } else {
                            ImageView attributeView = new ImageView(requireContext());
                            attributeView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32), AppUtils.dpToPx(32)));
                            attributeView.setPadding(4, 0, 4, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                attributeView.setTooltipText(a.getTooltip());
                            }
                            attributeView.setImageResource(a.getDrawableRes());
                            tagLayout.addView(attributeView);
                        }
                    }
                }
            } else {
                weightLayout.setVisibility(View.GONE);
                nutritionInfo.setVisibility(View.GONE);
            }

            if ((menuItem.netWeight != null && menuItem.netWeight.compareTo(BigDecimal.ZERO) != 0 && menuItem.hasExtraNutrition()) || menuItem.hasNutritionInfo()) {
                nutritionInfo.setVisibility(View.VISIBLE);
                nutritionInfo.setOnClickListener(this::showNutritionInfo);
            } else {
                nutritionInfo.setVisibility(View.GONE);
            }

            measureLayout.setVisibility(View.GONE);
            measureWarningView.setVisibility(View.GONE);
            // The weight input appears only in inline mode without a listener, for a weightable
            // item that is not being edited. Each text change re-runs updatePrices against the
            // current selection.
            if (ConfigKeys.isInlineModifiersMode() && itemListener == null) {
                measureLayout.setVisibility(menuItem.weightable && orderItem == null ? View.VISIBLE : View.GONE);
                if (menuItem.weightable && orderItem == null) {
                    String measureLabel = (menuItem.uom != null) ? getString(menuItem.uom.measurementRes) : " ";
                    String measureTitle = (menuItem.uom != null) ? getString(menuItem.uom.abbreviationRes) : " ";
                    measureAmount.setHint(getString(R.string.measurement_title_holder, measureLabel, measureTitle));
                    measureAmount.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            updatePrices(menuItem, ModifierSelector.calculateTotals(selectedItems, menuItem.awardsInfo), false);
                        }
                    });
                }
            }

            // Modifiers are built only for items that have them and only in inline mode or when a
            // listener is set. Otherwise selectionState stays null.
            if ((!menuItem.hasNoModifiers() && ConfigKeys.isInlineModifiersMode()) || (!menuItem.hasNoModifiers() && itemListener != null)) {
                // Sorting before creating the selector means the selector and the rendered rows
                // share the price-descending order.
                Collections.sort(menuItem.relatedModifiers, this::compareModifierPrices);
                selectionState = new ModifierSelector(menuItem.relatedModifiers, menuItem.modifierGroups, menuItem.awardsInfo);
                // When an order item is edited, each common modifier's quantity is copied onto the
                // first group child with the same id (ignoring case), and the group's total is
                // increased by it.
                if (orderItem != null) {
                    // restore group modifier counts from the edited order item
                    if (!StringUtils.isEmpty(orderItem.commonModifiers)) {
                        for (OrderModifierDto m : orderItem.commonModifiers) {
                            for (ModifierGroup g : menuItem.modifierGroups) {
                                for (MenuModifier mm : g.children) {
                                    if (mm.modifierId.equalsIgnoreCase(m.modifierId)) {
                                        mm.quantity = m.quantity;
                                        g.quantity += m.quantity;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // If the server selections cannot be applied from the root key, the selector
                    // is rebuilt empty. The quantities copied onto the group children above stay
                    // in place.
                    if (!selectionState.applyServerSelections(orderItem, selectionState.findKeyByName("rootKey"))) {
                        selectionState = new ModifierSelector(menuItem.relatedModifiers, menuItem.modifierGroups, menuItem.awardsInfo);
                    }
                }

                // Runs on whichever selector survived, adding the related modifiers' quantities to
                // its usage counts.
                restoreSelections(menuItem.relatedModifiers);

                modifiersLayout.setVisibility(View.VISIBLE);

                // Clearing keeps selectedItems matched to the rows about to be built:
                // related-modifier groups first, then modifier groups.
                selectedItems.clear();
                LayoutInflater inflater = getLayoutInflater();
                if (!StringUtils.isEmpty(menuItem.relatedModifiers)) {
                    ModifierSelector.buildItemsByGroup(menuItem.relatedModifiers, orderItem, cartItems -> renderMenuModifiers(modifiersLayout, inflater, (List<CartItem>) cartItems));
                }
                if (!StringUtils.isEmpty(menuItem.modifierGroups)) {
                    ModifierSelector.buildGroupItems(menuItem.modifierGroups, orderItem, cartItems -> renderGroupModifiers(modifiersLayout, inflater, (List<CartItem>) cartItems));
                }
            } else {
                modifiersLayout.setVisibility(View.GONE);
            }

            // Needs a non-empty name for the first-character placeholder.
            imagePlaceholder.setText(menuItem.name.substring(0, 1));

            measureAbbreviation = (menuItem.weightable && menuItem.uom != null) ? getString(menuItem.uom.abbreviationRes) : null;

            // Needs storeDto and its tenant to be present at this point.
            menuItem.currency = storeDto.tenant.currency;
            Analytics.logMenuItem(menuItem);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceView, requireContext().getResources().getDimensionPixelSize(R.dimen.text_10), requireContext().getResources().getDimensionPixelSize(R.dimen.text_22), requireContext().getResources().getDimensionPixelSize(R.dimen.text_autosize_granularity), TypedValue.COMPLEX_UNIT_PX);

            if (menuItem.pointsQuota != null && menuItem.pointsQuota.compareTo(BigDecimal.ZERO) > 0 && !ConfigKeys.isHidePointsLabel()) {
                pointsBonus.setVisibility(View.VISIBLE);
            } else {
                pointsBonus.setVisibility(View.GONE);
            }

            // Without a selector the bounds are zero. fullSetup true makes a weightable item start
            // at weight 1 without showing the warning.
            updatePrices(menuItem, (selectionState != null) ? ModifierSelector.calculateTotals(selectedItems, menuItem.awardsInfo) : new PriceBounds(BigDecimal.ZERO, BigDecimal.ZERO), true);

            descriptionView.setVisibility(!TextUtils.isEmpty(menuItem.description) ? View.VISIBLE : View.GONE);
            descriptionView.setText(menuItem.description);
            // The description starts collapsed to two lines with a down arrow, and the layout
            // listener corrects the arrow once the line count is known.
            descriptionView.setMaxLines(2);
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_down, R.color.accent));
            descriptionView.addOnLayoutChangeListener((v, i1, i11, i2, i22, i3, i33, i4, i44) -> updateExpandArrow(descriptionView, v, i1, i11, i2, i22, i3, i33, i4, i44));

            updateAddButtonText();

            // Handler() uses this thread's looper, so the presenter refresh runs on the main
            // thread 200 ms after setup.
            new Handler().postDelayed(this::notifyItemShown, 200);
        }

        if (menuItem != null && menuItem.hasTags()) {
            for (StoreTag tag : this.menuItem.tags) {
                addTagView(tag, tagsLayout);
            }
        } else tagsLayout.setVisibility(View.GONE);

        // Stop-list info is shown under loyalty when the item has a limit. A limit of 0 shows the
        // out-of-stock text and disables the add button; otherwise the remaining amount is shown
        // with its unit.
        if (storeDto != null && storeDto.tenant != null && storeDto.tenant.isLoyaltyEnabled() && menuItem.hasStopList()) {
            stopListQuantityInfo.setVisibility(View.VISIBLE);
            if (menuItem.hasStopList() && menuItem.getStopListQuantity() == 0) {
                addButton.setEnabled(false);
                stopListQuantityInfo.setText(getString(R.string.out_of_stock));
            } else {
                stopListQuantityInfo.setText(getString(R.string.stop_list_quantity, menuItem.getStopListQuantity(), getString(menuItem.getUomAbbreviationRes())));
            }
        } else {
            stopListQuantityInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog must be a BottomSheetDialog for the cast here and in onDialogShown. The
        // behavior is set up only once the dialog is shown.
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::onDialogShown);
        return dialog;
    }

    private void updateAddButtonText() {
        // Editing an order item shows "done" instead of "add".
        addButton.setText((orderItem == null) ? R.string.add_item : R.string.done);
    }

    /**
     * The info icon stays only when the modifier has a customization, surcharge, discount or note.
     */
    private void setupInfoIcon(CartItem cartItem, ImageView infoView) {
        if (!cartItem.hasCustomization() && !cartItem.hasSurcharge() && !cartItem.hasDiscount() && !cartItem.hasNote()) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setOnClickListener(v -> onModifierInfoClicked(cartItem, v));
        }
    }

    /**
     * An increment on an item limited to one orderable first clears same-named selections through
     * syncSelection. Items with optional info then compare the draft count, adjusted by
     * computeOrderQuantity, with getTaxPercent. Example: limit 5, draft 3 and cart 1 under a menu
     * parent give 4 < 5, so the increment goes through; at 5 a toast appears instead.
     */
    private void changeQuantity(CartItem cartItem, boolean isIncrement) {
        if (isIncrement) {
            if (cartItem.getMaxOrderable() == 1) {
                syncSelection(cartItem, selectedItems);
            }

            if (cartItem.hasOptionalInfo()) {

                OrderDto orderDto = Application.getAppComponent().getOrderStore().findRecentDraftOrder(storeDto.id, true);
                int currentOrderQuantity = 0;
                Map<String, Integer> items;

                if (orderDto != null && orderDto.orderItems != null) {
                    items = orderDto.countByMenuItemId(orderDto.orderItems);
                    currentOrderQuantity = items.containsKey(cartItem.getItemCode()) ? items.get(cartItem.getItemCode()) : 0;
                }


                currentOrderQuantity = computeOrderQuantity(orderDto, cartItem, currentOrderQuantity);

                if (currentOrderQuantity < cartItem.getTaxPercent()) {
                    cartItem.increment(selectionState);
                } else {
                    ToastUtils.show(getContext(), getString(R.string.item_quantity_available, cartItem.getTitle(), cartItem.getTaxPercent()));
                }

            } else {
                cartItem.increment(selectionState);
            }
        } else {
            cartItem.decrementQuantity(selectionState);
        }
        // increaseBackground is set by buildModifierViews for every rendered item. It refreshes
        // all siblings, warnings and prices after the change.
        cartItem.increaseBackground.call();
    }

    /**
     * Replaces the static listener for all instances, including ones already showing.
     */
    public static void setItemListener(ItemSubmitListener listener) {
        itemListener = listener;
    }

    /**
     * Static bridge used by the decreaseBackground lambda in buildModifierViews to refresh one
     * plural row's buttons and count.
     */
    public static void updateControlsFor(MenuItemFragment fragment, Button decrement, CartItem item, Button increment, TextView countView) {
        fragment.updateModifierControls(decrement, item, increment, countView);
    }
}
