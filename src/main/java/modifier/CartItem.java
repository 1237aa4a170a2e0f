/*
 * Wraps one modifier row for a list, backed either by a store-side RelatedModifier (productDto) or
 * by a menu MenuModifier paired with its ModifierGroup (remoteDetail plus remoteVariant),
 * depending on which constructor built it. Nearly every getter branches on hasStoreItem() or on
 * which field is non-null and reads the matching field from that source. Quantity changes go
 * through increment and decrementQuantity, which change the DTOs in place. For the store source
 * only, they also report the change to a ModifierSelector under a ModifierViewGroupKey built from
 * relatedModifierId and viewNumber. toOrderLine turns the current id and quantity into an
 * OrderModifierDto.
 */
package modifier;

import rx.functions.Action1;
import rx.functions.Action0;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;
import app.order.modifiers.ModifierSelector;

import java.math.BigDecimal;
import java.util.List;

public class CartItem {
    /**
     * Picks the row layout; each ModifierLayout constant carries its layout resource id.
     */
    public ModifierLayout layoutType;

    //remote source
    public RelatedModifier productDto;
    /**
     * Set only by the three-argument constructor; when productDto is null, most getters
     * dereference remoteDetail and remoteVariant without a null check, so a menu row needs both
     * set.
     */
    public MenuModifier remoteDetail;
    public ModifierGroup remoteVariant;
    public List<CartItem> subItems;
    public boolean selected;

    //view items
    public Action1 increaseTint;
    /**
     * View callbacks for the row's plus and minus controls; this class only holds them and never
     * calls them.
     */
    public Action1 decreaseTint;
    public Action0 decreaseBackground;
    public Action0 increaseBackground;

    /**
     * Store-source row: remoteDetail and remoteVariant stay null, so hasStoreItem() is true.
     */
    public CartItem(ModifierLayout layoutType, RelatedModifier productDto) {
        this.layoutType = layoutType;
        this.productDto = productDto;
    }

    /**
     * Menu-source row: productDto stays null, so every hasStoreItem() branch reads remoteDetail or
     * remoteVariant.
     */
    public CartItem(ModifierLayout layoutType, MenuModifier remoteDetail, ModifierGroup remoteVariant) {
        this.layoutType = layoutType;
        this.remoteDetail = remoteDetail;
        this.remoteVariant = remoteVariant;
    }

    /**
     * Returns the promo-price flag of whichever source backs the row.
     */
    public boolean isAvailable() {
        return hasStoreItem() ? productDto.hasPromoPrice() : remoteDetail.hasPromoPrice();
    }

    /**
     * Returns true only when quantity is outside the range and the zero-on-optional case does not
     * apply; a max of 0 means no upper limit. Example with min 1, max 3 on an optional group: 0
     * gives false (below min but excused), 2 gives false, 4 gives true. quantity and the minimum
     * are unboxed, so neither may be null.
     */
    public boolean isQuantityAllowed(Integer quantity) {
        final boolean betweenFixed = quantity < getMinSelectable() || (getMaxSelectable() != 0 && quantity > getMaxSelectable());
        final boolean betweenGroup = !isFixedQuantity() && quantity == 0;
        return betweenFixed && !betweenGroup;
    }

    /**
     * The store source wins whenever productDto is set, even if remoteDetail was also filled
     * through the other constructor.
     */
    public boolean hasStoreItem() {
        return productDto != null;
    }

    /**
     * A group counts as fixed when it is not optional (store) or has a minimum (menu);
     * isQuantityAllowed uses this to decide whether zero is excused.
     */
    public boolean isFixedQuantity() {
        if (hasStoreItem()) {
            return !productDto.isGroupOptional();
        }
        return !remoteVariant.hasNoMinimum();
    }

    /**
     * True when any of the four nutrient fields is set; remoteDetail is checked first here, the
     * reverse of the hasStoreItem() order.
     */
    public boolean hasCustomization() {
        if (remoteDetail != null) {
            return !(remoteDetail.sodium == null && remoteDetail.fiber == null && remoteDetail.sugar == null && remoteDetail.saturatedFat == null);
        }

        if (productDto != null) {
            return !(productDto.sodium == null && productDto.fiber == null && productDto.sugar == null && productDto.saturatedFat == null);
        }
        return false;
    }

    /**
     * Builds the key from relatedModifierId and viewNumber for a store row, or from
     * modifierGroupId with view number 0 for a menu row, then lets the selector map it to its
     * parent key.
     */
    public ModifierViewGroupKey toSelection(ModifierSelector mgr) {
        return mgr.getParentKey(new ModifierViewGroupKey(hasStoreItem() ? productDto.relatedModifierId : remoteVariant.modifierGroupId, hasStoreItem() ? productDto.viewNumber : 0));
    }

    /**
     * A non-null value switches every hasStoreItem() branch to the store source from then on.
     */
    public void setProductDto(RelatedModifier productDto) {
        this.productDto = productDto;
    }

    /**
     * True when the source carries stop-list info; like getTaxPercent, this checks remoteDetail
     * first.
     */
    public boolean hasOptionalInfo() {
        if (remoteDetail != null) return remoteDetail.stopListInfo != null;
        if (productDto != null) return productDto.stopListInfo != null;
        return false;
    }

    /**
     * Delegates to decrementQuantity.
     */
    public void decrement(ModifierSelector mgr) {
        decrementQuantity(mgr);
    }

    /**
     * Returns without change at zero, so the quantity never goes below zero and the selector only
     * hears about real decrements.
     */
    public void decrementQuantity(ModifierSelector mgr) {
        if (productDto != null) {
            if (productDto.quantity <= 0) return;
            productDto.quantity = productDto.quantity - 1;
            if (productDto.quantity < 0) productDto.quantity = 0;

            //notify group manager
            mgr.decrementUsage(new ModifierViewGroupKey(productDto.relatedModifierId, productDto.viewNumber));
        } else if (remoteDetail != null) {
            // Menu rows lower both the item and its group count by one; no selector is notified
            // for this source.
            if (remoteDetail.quantity <= 0) return;
            remoteDetail.quantity = remoteDetail.quantity - 1;
            remoteVariant.quantity = remoteVariant.quantity - 1;
            if (remoteDetail.quantity < 0) remoteDetail.quantity = 0;
            // The group count is clamped on its own, because the early return only checks the item
            // count.
            if (remoteVariant.quantity < 0) remoteVariant.quantity = 0;
        }
    }

    /**
     * Empty for store rows; menu rows use the group name.
     */
    public String getUnitLabel() {
        return hasStoreItem() ? "" : remoteVariant.name;
    }

    /**
     * Null for store rows; for menu rows, the group quantity that increment and decrementQuantity
     * move in step with the item.
     */
    public Integer getMaxStock() {
        return !hasStoreItem() ? remoteVariant.quantity : null;
    }

    /**
     * Returns the source's firstFreeQuantity, or 0 when neither source is set.
     */
    public int getSortOrder() {
        if (hasStoreItem()) {
            return productDto.firstFreeQuantity;
        } else if (remoteDetail != null) {
            return remoteDetail.firstFreeQuantity;
        }
        return 0;
    }

    /**
     * Picks the smaller of promo and regular price, compared as floats; on a tie the regular price
     * is returned. Example: promo 9.50, price 10.00 gives 9.50. Both price fields must be
     * non-null.
     */
    public BigDecimal getLowerPrice() {
        if (productDto != null) {
            return productDto.priceWithPromo.floatValue() < productDto.price.floatValue() ? productDto.priceWithPromo : productDto.price;
        } else if (remoteDetail != null) {
            return remoteDetail.priceWithPromo.floatValue() < remoteDetail.price.floatValue() ? remoteDetail.priceWithPromo : remoteDetail.price;
        }
        return BigDecimal.ZERO;
    }

    /**
     * Uses the group free quantity, with null read as 0; the menu branch also needs remoteDetail
     * set before it reads remoteVariant.
     */
    public int getMinimumQuantity() {
        if (hasStoreItem()) {
            return productDto.groupFreeQuantity != null ? productDto.groupFreeQuantity : 0;
        }
        return remoteDetail != null && remoteVariant.groupFreeQuantity != null ? remoteVariant.groupFreeQuantity : 0;
    }

    /**
     * Returns the group identifier from either source.
     */
    public String getDisplayName() {
        return hasStoreItem() ? productDto.groupId : remoteVariant.modifierGroupId;
    }

    /**
     * Group maximum with null mapped to 0, read through getGroupMaxQuantity(), while
     * getMaxSelectable reads the field directly.
     */
    public int getMaxOrderable() {
        if (productDto != null) {
            return productDto.getGroupMaxQuantity() != null ? productDto.getGroupMaxQuantity() : 0;
        }
        return remoteDetail != null && remoteVariant.getGroupMaxQuantity() != null ? remoteVariant.getGroupMaxQuantity() : 0;
    }

    /**
     * Image id from the source's image, store source first, or null when there is no image.
     */
    public String getCategoryCode() {
        if (productDto != null && productDto.image != null) {
            return productDto.image.imageId;
        }
        return remoteDetail != null && remoteDetail.image != null ? remoteDetail.image.imageId : null;
    }

    /**
     * 0 stands for no upper limit, which isQuantityAllowed relies on.
     */
    public Integer getMaxSelectable() {
        return hasStoreItem() ? (productDto.groupMaxQuantity != null ? productDto.groupMaxQuantity : 0) :
                (remoteVariant.groupMaxQuantity != null ? remoteVariant.groupMaxQuantity : 0);
    }

    /**
     * Minimum from getMinSelections() or the group's minimum; isQuantityAllowed unboxes it, so it
     * must not be null.
     */
    public Integer getMinSelectable() {
        return hasStoreItem() ? productDto.getMinSelections() : remoteVariant.getGroupMinQuantity();
    }

    /**
     * Row layouts; layoutId holds the matching Android layout resource.
     */
    public enum ModifierLayout {
        ITEM_MODIFIER_SIMPLE(R.layout.modifier_simple),
        ITEM_MODIFIER_NON_PLURAL(R.layout.modifier_non_plural),
        ITEM_MODIFIER_PLURAL(R.layout.modifier_plural);

        public int layoutId;

        ModifierLayout(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    /**
     * Builds title, then " (", then "quantity x " only when quantity is positive, then the total
     * formatted without a currency symbol, then ")". Example: title Cheese, quantity 2 gives
     * "Cheese (2 x " plus the formatted total plus ")"; with quantity 0 the count part is dropped.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder(getTitle());
        sb.append(" (");
        if (getQuantity() > 0) {
            sb.append(getQuantity());
            sb.append(" x ");
        }
        sb.append(FormatHelper.formatPriceNoSymbol(getTotalPrice()));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Store rows use relatedModifierId and menu rows the item's modifierId; toOrderLine picks the
     * same id.
     */
    public String getItemCode() {
        return hasStoreItem() ? productDto.relatedModifierId : remoteDetail.modifierId;
    }

    /**
     * The selector builds a description from the source, and only its sectionLabel is kept.
     */
    public String getLocalizedName(ModifierSelector mgr) {
        return (hasStoreItem() ? mgr.describeChoice(productDto) : mgr.describeGroupChoice(remoteVariant)).sectionLabel;
    }

    public String getTitle() {
        if (hasStoreItem()) {
            return productDto.name;
        } else {
            return remoteDetail.name;
        }
    }

    /**
     * Carries the id and current quantity; localOnly is true exactly for rows backed by the store
     * source.
     */
    public OrderModifierDto toOrderLine() {
        OrderModifierDto om = new OrderModifierDto(hasStoreItem() ? productDto.relatedModifierId : remoteDetail.modifierId, hasStoreItem() ? productDto.quantity : remoteDetail.quantity);
        om.localOnly = hasStoreItem();
        return om;
    }

    /**
     * Effective price as computed by the source DTO; getDescription shows this value.
     */
    public BigDecimal getTotalPrice() {
        return hasStoreItem() ? productDto.getEffectivePrice() : remoteDetail.getEffectivePrice();
    }

    /**
     * Raw source quantity; getQuantityText gives the same number as text, but an empty string when
     * no source is set.
     */
    public int getQuantity() {
        return hasStoreItem() ? productDto.quantity : remoteDetail.quantity;
    }

    /**
     * Tax percent from stop-list info, menu source first, otherwise 0.
     */
    public int getTaxPercent() {
        return (remoteDetail != null && remoteDetail.stopListInfo != null) ? remoteDetail.stopListInfo.taxPercent :
                ((productDto != null && productDto.stopListInfo != null) ? productDto.stopListInfo.taxPercent : 0);
    }

    /**
     * Unit abbreviation resource of the source's unit, store first, falling back to pieces when
     * neither source has one.
     */
    public int getUnitAbbreviationRes() {
        if (productDto != null && productDto.uom != null) {
            return productDto.uom.abbreviationRes;
        }
        if (remoteDetail != null && remoteDetail.uom != null) {
            return remoteDetail.uom.abbreviationRes;
        }
        return MeasureUnit.PCS_PIECES.abbreviationRes;
    }

    public String getQuantityText() {
        String nm = "";
        if (productDto != null) {
            nm = String.valueOf(productDto.quantity);
        } else if (remoteDetail != null) {
            nm = String.valueOf(remoteDetail.quantity);
        }
        return nm;
    }

    /**
     * True when the source's description is not empty; menu source first.
     */
    public boolean hasNote() {
        if (remoteDetail != null) {
            return !StringUtils.isEmpty(remoteDetail.description);
        } else if (productDto != null) {
            return !StringUtils.isEmpty(productDto.description);
        }
        return false;
    }

    /**
     * True when netWeight is set and non-zero; compareTo treats 0 and 0.00 alike, which equals
     * would not.
     */
    public boolean hasDiscount() {
        if (remoteDetail != null) {
            return !(remoteDetail.netWeight == null || BigDecimal.ZERO.compareTo(remoteDetail.netWeight) == 0);
        } else if (productDto != null) {
            return !(productDto.netWeight == null || BigDecimal.ZERO.compareTo(productDto.netWeight) == 0);
        }
        return false;
    }

    /**
     * Counterpart of decrementQuantity with no upper bound: store rows notify the selector, menu
     * rows raise both the item and the group count.
     */
    public void increment(ModifierSelector manager) {
        if (productDto != null) {
            productDto.quantity += 1;
            //notify group manager
            manager.incrementUsage(new ModifierViewGroupKey(productDto.relatedModifierId, productDto.viewNumber));

        } else if (remoteDetail != null) {
            remoteDetail.quantity += 1;
            remoteVariant.quantity += 1;
        }
    }

    /**
     * True when any of the four multiplied nutrient values is set and non-zero, checked with
     * compareTo so scale does not matter.
     */
    public boolean hasSurcharge() {
        if (remoteDetail != null) {
            return !(remoteDetail.multipliedKiloCalories == null || BigDecimal.ZERO.compareTo(remoteDetail.multipliedKiloCalories) == 0) ||
                    !(remoteDetail.multipliedProtein == null || BigDecimal.ZERO.compareTo(remoteDetail.multipliedProtein) == 0) ||
                    !(remoteDetail.multipliedCarbohydrate == null || BigDecimal.ZERO.compareTo(remoteDetail.multipliedCarbohydrate) == 0) ||
                    !(remoteDetail.multipliedFat == null || BigDecimal.ZERO.compareTo(remoteDetail.multipliedFat) == 0);
        } else if (productDto != null) {
            return !(productDto.multipliedKiloCalories == null || BigDecimal.ZERO.compareTo(productDto.multipliedKiloCalories) == 0) ||
                    !(productDto.multipliedProtein == null || BigDecimal.ZERO.compareTo(productDto.multipliedProtein) == 0) ||
                    !(productDto.multipliedCarbohydrate == null || BigDecimal.ZERO.compareTo(productDto.multipliedCarbohydrate) == 0) ||
                    !(productDto.multipliedFat == null || BigDecimal.ZERO.compareTo(productDto.multipliedFat) == 0);
        }
        return false;
    }

    /**
     * Store rows return groupHideModifiersPrice, with null read as false; menu rows always return
     * false.
     */
    public Boolean isFeatured() {
        if (productDto != null) {
            return productDto.groupHideModifiersPrice != null ? productDto.groupHideModifiersPrice : false;
        }
        return false;
    }
}
