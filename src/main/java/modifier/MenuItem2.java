/*
 * Holds one menu item as a Gson-mapped model, built from a MenuItem3 by copying its fields and
 * grouping its related modifiers into modifierOptions. Its methods derive display data from that
 * state: prices with promos and modifier minimums, names with measure units, attribute flags
 * decoded from the menuBitSettings bitmask through the nested MenuItemAttribute enum, and checks
 * on nutrition, tags and stop-list info. Null lists and values are mostly read as absent, though
 * getTotalPrice and getMinimumTotal need a non-null base price once modifierOptions is set.
 */
package modifier;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.Allergen;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.network.dtos.AwardInfo;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.mirotra.customer.core.store.network.dtos.StopListInfoDto;
import com.mirotra.customer.core.store.network.dtos.StoreTag;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenuItem2  {

    @SerializedName("menuItemId")
    public String menuItemId;

    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("priceWithPromo")
    public BigDecimal priceWithPromo;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("weightable")
    public Boolean weightable;

    @SerializedName("pointsQuota")
    public BigDecimal pointsQuota;

    @SerializedName("uom")
    public MeasureUnit uom;

    @SerializedName("images")
    public List<ImageDto> images;

    @SerializedName("quantity")
    public int quantity;

    @SerializedName("relatedModifiers")
    public List<RelatedModifier> relatedModifiers;

    /**
     * Has no SerializedName, so Gson maps it under its field name; the constructor fills it from
     * relatedModifiers through ModifierGroup.groupModifiers and leaves it null when there are
     * none, which the price methods read as no modifier groups.
     */
    public List<ModifierGroup> modifierOptions;

    @SerializedName("modifierGroups")
    public List<com.mirotra.customer.core.store.network.dtos.ModifierGroup> modifierGroups;

    /**
     * transient, so Gson skips it when serializing and deserializing; nothing in this class
     * assigns it.
     */
    public transient BigDecimal computedTotal;

    @SerializedName("netWeight")
    public BigDecimal netWeight;

    @SerializedName("grossWeight")
    public BigDecimal grossWeight;

    @SerializedName("multipliedKiloCalories")
    public BigDecimal multipliedKiloCalories;

    @SerializedName("multipliedProtein")
    public BigDecimal multipliedProtein;

    @SerializedName("multipliedCarbohydrate")
    public BigDecimal multipliedCarbohydrate;

    @SerializedName("multipliedFat")
    public BigDecimal multipliedFat;

    @SerializedName("allergens")
    public List<Allergen> allergens;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("currency")
    public Currency2 currency;

    /**
     * Bitmask of MenuItemAttribute flags; each set bit matches one attribute's typeBitSettings and
     * is decoded by getAttributes.
     */
    @SerializedName("menuBitSettings")
    public int menuBitSettings;

    @SerializedName("awardsInfo")
    public List<AwardInfo> awardsInfo;

    @SerializedName("sku")
    public String sku;

    @SerializedName("upcCodes")
    public List<String> upcCodes;

    @SerializedName("sodium")
    public BigDecimal sodium;

    @SerializedName("fiber")
    public BigDecimal fiber;

    @SerializedName("sugar")
    public BigDecimal sugar;

    @SerializedName("saturatedFat")
    public BigDecimal saturatedFat;

    @SerializedName("tags")
    public List<StoreTag> tags;

    /**
     * Has no SerializedName; the constructor resets it to 0 whatever the source holds.
     */
    public int pendingCount;

    @SerializedName("stopListInfo")
    public StopListInfoDto stopListInfo;


    /**
     * isEnabled compares flags by equality, so this is true only when menuBitSettings is exactly
     * 0, the NONE value; any set bit makes it false.
     */
    public boolean hasNoAttributes() {
        return MenuItemAttribute.isEnabled(MenuItemAttribute.NONE, menuBitSettings);
    }

    /**
     * Returns the promo price divided by 100 as a double with two decimals, or 0 when there is no
     * promo price.
     */
    public double getPromoPrice() {
        if (priceWithPromo == null)
            return 0;

        // HALF_DOWN rounds an exact half toward zero: 12345.5 / 100 = 123.455 becomes 123.45, and
        // 12345 also gives 123.45.
        return priceWithPromo.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }

    /**
     * Collects every attribute whose bit is set, in enum declaration order; NONE has bit 0 and so
     * is never included. Example: menuBitSettings 10 (8 + 2) yields POPULAR then SPICY.
     */
    public List<MenuItemAttribute> getAttributes() {
        List<MenuItemAttribute> res = new ArrayList<>();
        for (MenuItemAttribute attr: MenuItemAttribute.values()) {
            if (( attr.getTypeBitSettings() & menuBitSettings) != 0) res.add(attr);
        }

        return res;
    }

    /**
     * Appends the unit abbreviation in parentheses when uom is set, e.g. name "Rice" with a unit
     * abbreviated "kg" gives "Rice (kg)"; without a unit the plain name is returned.
     */
    public String getDisplayName(Context context) {
        if (uom != null) {
            return String.format("%s (%s)", this.name, context.getString(this.uom.abbreviationRes));
        }
        return this.name;
    }

    /**
     * Starts from price and adds each group's minTotal, skipping groups flagged noChoice; with no
     * modifierOptions the price alone is returned, even if null, but once groups exist price must
     * be non-null because add is called on it. Example: price 300 with groups of minTotal 50 and
     * 20, the second marked noChoice, gives 350.
     */
    public BigDecimal getTotalPrice() {
        BigDecimal sum = this.price;

        if (this.modifierOptions == null)
            return sum;

        for (ModifierGroup mg : this.modifierOptions) {
            if (mg.noChoice)
                continue;

            sum = sum.add(mg.minTotal);
        }
        return sum;
    }

    /**
     * Unlike getTotalPrice, this prefers the promo price, ignores noChoice, and adds only the
     * single smallest group minimum; with no modifierOptions it returns zero rather than a price.
     * Example: priceWithPromo 250 with groups of minTotal 40 and 15 gives 265.
     */
    public BigDecimal getMinimumTotal() {
        if (this.modifierOptions == null) {
            return BigDecimal.ZERO;
        }

        // Picks the smallest minTotal across all groups; an empty list leaves minimum null and the
        // add below throws. A null priceWithPromo falls back to price.
        BigDecimal minimum = null;
        for (ModifierGroup mg : this.modifierOptions) {
            if (minimum == null || mg.minTotal.compareTo(minimum) < 0) {
                minimum = mg.minTotal;
            }
        }
        return (this.priceWithPromo != null ? this.priceWithPromo : this.price).add(minimum);
    }

    /**
     * Appends the unit through the menu_item_uom_place format string, and only for weightable
     * items that have a unit; otherwise the bare name is returned.
     */
    public String getNameWithUom(Context context) {
        String name = this.name;
        // weightable is a boxed Boolean; a null value counts as not weightable.
        if(Boolean.TRUE.equals(weightable) && uom!=null) {
            name = name + context.getString(R.string.menu_item_uom_place, context.getString(uom.abbreviationRes));
        }
        return name;
    }

    /**
     * True only when there are no related modifiers and every entry of modifierGroups has an empty
     * children list; the first non-empty group makes it false and ends the scan.
     */
    public boolean hasNoModifiers() {
        if (!StringUtils.isEmpty(relatedModifiers))
            return false;

        boolean isMenuModifiersEmpty = true;
        // A null modifierGroups counts as no modifiers.
        if (this.modifierGroups == null)
            return true;
        for (com.mirotra.customer.core.store.network.dtos.ModifierGroup menuGroup : this.modifierGroups) {
            // Each group's children list must be non-null, since isEmpty is called on it directly.
            if (!menuGroup.children.isEmpty()) {
                isMenuModifiersEmpty = false;
                break;
            }
        }

        return isMenuModifiersEmpty;
    }

    /**
     * Copies every mapped field from origin by reference, so lists such as images, tags and
     * modifierGroups are shared with origin rather than copied.
     */
    public MenuItem2(MenuItem3 origin) {
        menuItemId = origin.menuItemId;
        categoryId = origin.categoryId;

        price = origin.price;
        priceWithPromo = origin.priceWithPromo;

        image = origin.image;

        name = origin.name;
        description = origin.description;
        weightable = origin.weightable;

        pointsQuota = origin.pointsQuota;
        uom = origin.uom;

        images = origin.images;

        quantity = origin.quantity;

        relatedModifiers = origin.relatedModifiers;
        // modifierOptions is built only for a non-empty list; otherwise it stays null, which
        // getTotalPrice and getMinimumTotal read as no groups.
        if (relatedModifiers != null && !relatedModifiers.isEmpty()) {
            modifierOptions = ModifierGroup.groupModifiers(origin.relatedModifiers);
        }

        modifierGroups = origin.modifierGroups;

        netWeight = origin.netWeight;
        grossWeight = origin.grossWeight;

        multipliedKiloCalories = origin.multipliedKiloCalories;
        multipliedProtein = origin.multipliedProtein;
        multipliedCarbohydrate = origin.multipliedCarbohydrate;
        multipliedFat = origin.multipliedFat;

        allergens = origin.allergens;

        categoryName = origin.categoryName;
        currency = origin.currency;
        menuBitSettings = origin.menuBitSettings;

        awardsInfo = origin.awardsInfo;

        sku = origin.sku;
        upcCodes = origin.upcCodes;

        sodium = origin.sodium;
        fiber = origin.fiber;
        sugar = origin.sugar;
        saturatedFat = origin.saturatedFat;

        tags = origin.tags;

        stopListInfo = origin.stopListInfo;

        // pendingCount starts at 0 regardless of origin, and computedTotal is left unset.
        pendingCount = 0;
    }

    /**
     * @return Effective item price
     */
    public BigDecimal getEffectivePrice() {
        // The promo price wins only when both prices are set and it is strictly lower: price 500
        // with promo 450 gives 450, with promo 500 or 550 gives 500; a null price returns null.
        if (priceWithPromo != null && price != null && price.compareTo(priceWithPromo) > 0) {
            return this.priceWithPromo;
        }
        return price;
    }

    public int getStopListQuantity() {
        // Zero also stands for no stop-list info at all; hasStopList tells that case apart from a
        // real quantity of 0.
        return stopListInfo == null ? 0 : stopListInfo.quantity;
    }

    public int getUomAbbreviationRes() {
        // Falls back to pieces when no unit is set, so a resource id is always returned.
        MeasureUnit measureUnit = uom == null ? MeasureUnit.PCS_PIECES : uom;
        return measureUnit.abbreviationRes;
    }

    public boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

    /**
     * True when any multiplied value is present and non-zero; compareTo ignores scale, so 0.00
     * counts as zero.
     */
    public boolean hasNutritionInfo() {
        return
                ( multipliedKiloCalories != null && multipliedKiloCalories.compareTo(BigDecimal.ZERO) != 0)
                ||
                ( multipliedProtein != null      && multipliedProtein     .compareTo(BigDecimal.ZERO) != 0)
                ||
                ( multipliedCarbohydrate != null && multipliedCarbohydrate.compareTo(BigDecimal.ZERO) != 0)
                ||
                ( multipliedFat != null          && multipliedFat         .compareTo(BigDecimal.ZERO) != 0);
    }

    /**
     * Unlike hasNutritionInfo, any non-null value counts here, zero included.
     */
    public boolean hasExtraNutrition() {
        return
                sodium != null ||
                fiber != null ||
                sugar != null ||
                saturatedFat != null;
    }

    public boolean hasStopList() {
        return stopListInfo != null;
    }

    /**
     * A null tag list gives false, but an empty one gives true because 0 equals 0; a tag counts
     * only when both its image and its imageId are set.
     */
    public boolean allTagsHaveImages() {
        int tagsWithImage = 0;

        if (tags != null && tags.size() > 0) {
            for(StoreTag tag: tags) {
                if(tag.image != null && tag.image.imageId != null)
                    tagsWithImage++;
            }
        }

        return
                tags != null &&
                tags.size() == tagsWithImage;
    }

    /**
     * Only image is checked here, not imageId, so a tag whose image lacks an id still makes this
     * false; null or empty tags give true, so an empty list satisfies both this and
     * allTagsHaveImages.
     */
    public boolean noTagHasImage() {
        if (tags != null && tags.size() > 0) {
            for(StoreTag tag: tags) {
                if(tag.image != null)
                    return false;
            }
        }

        return true;
    }

    /**
     * Each constant pairs a single power-of-two bit (NONE is 0) with an icon and a tooltip; the
     * highest bit, 33554432 or 2^25, fits in an int.
     */
    public enum MenuItemAttribute {
        NONE(0, 0, ""),
        /**
         * Tooltips are resolved through AppUtils.getString once, when the enum class is first
         * initialized, and are final from then on.
         */
        NEW(1, R.drawable.ic_attr_new, AppUtils.getString(R.string.new_menu_item)),
        POPULAR(2, R.drawable.ic_attr_hit, AppUtils.getString(R.string.popular_menu_item)),
        NO_SPICY(4, R.drawable.ic_attr_no_spice, AppUtils.getString(R.string.attr_tooltip_not_spicy)),
        SPICY(8, R.drawable.ic_attr_hot, AppUtils.getString(R.string.attr_tooltip_spicy)),
        HEALTHY(16, R.drawable.ic_attr_healthy_food, AppUtils.getString(R.string.attr_tooltip_healthy)),
        NO_SUGAR(32, R.drawable.ic_attr_no_sugar, AppUtils.getString(R.string.attr_tooltip_no_sugar)),
        NO_GLUTEN(64, R.drawable.ic_attr_no_gluten, AppUtils.getString(R.string.attr_tooltip_no_gluten)),
        VEGAN(128, R.drawable.ic_attr_vegan, AppUtils.getString(R.string.attr_tooltip_vegan)),
        VEGETARIAN(256, R.drawable.ic_attr_vegetarian, AppUtils.getString(R.string.attr_tooltip_vegetarian)),
        NO_ROASTING(512, R.drawable.ic_attr_no_fire, AppUtils.getString(R.string.attr_tooltip_no_roasting)),
        UNTREATED_FOOD(1024, R.drawable.ic_attr_no_cook, AppUtils.getString(R.string.attr_tooltip_untreated_food)),
        ON_FIRE(2048, R.drawable.ic_attr_fire, AppUtils.getString(R.string.attr_tooltip_on_fire)),
        STEAMED_FOOD(4096, R.drawable.ic_attr_steamed, AppUtils.getString(R.string.attr_tooltip_steamed_food)),
        FISH(8192, R.drawable.ic_attr_fish, AppUtils.getString(R.string.attr_tooltip_fish)),
        BEEF(16384, R.drawable.ic_attr_beef, AppUtils.getString(R.string.attr_tooltip_beef)),
        CHICKEN(32768, R.drawable.ic_attr_chicken, AppUtils.getString(R.string.attr_tooltip_chicken)),
        SEAFOOD(65536, R.drawable.ic_attr_seafood, AppUtils.getString(R.string.attr_tooltip_seafood)),
        PORK(131072, R.drawable.ic_attr_pork, AppUtils.getString(R.string.attr_tooltip_pork)),
        TURKEY(262144, R.drawable.ic_attr_turkey, AppUtils.getString(R.string.attr_tooltip_turkey)),
        LAMB(524288, R.drawable.ic_attr_lamb, AppUtils.getString(R.string.attr_tooltip_lamb)),
        AUTHOR_FOOD(1048576, R.drawable.ic_attr_author_dish, AppUtils.getString(R.string.attr_tooltip_author_dish)),
        AUTHOR_DRINKS(2097152, R.drawable.ic_attr_author_drink, AppUtils.getString(R.string.attr_tooltip_author_drink)),
        HALA(4194304, R.drawable.ic_attr_halal, AppUtils.getString(R.string.attr_tooltip_halal)),
        KOSHER(8388608, R.drawable.ic_attr_kosher, AppUtils.getString(R.string.attr_tooltip_kosher)),
        LOW_CALORIES(16777216, R.drawable.ic_attr_low_kcal, AppUtils.getString(R.string.attr_tooltip_low_calories)),
        ALCOHOL(33554432, R.drawable.ic_attr_alcohol, AppUtils.getString(R.string.attr_tooltip_alcohol));

        private final int typeBitSettings;
        private final int drawableRes;
        private final String tooltip;

        MenuItemAttribute(int typeBitSettings, int drawableRes, String tooltip) {
            this.typeBitSettings = typeBitSettings;
            this.drawableRes = drawableRes;
            this.tooltip = tooltip;
        }

        /**
         * Matches flags against each constant by equality, not by a bit test, so at most one
         * constant can match and the result is true only when flags equals attr's own value: flags
         * 10 matches nothing, flags 8 matches SPICY. flags is unboxed and must be non-null.
         */
        public static boolean isEnabled(MenuItemAttribute attr, Integer flags) {
            List<MenuItemAttribute> enabledFlags = new ArrayList<>();
            for (MenuItemAttribute mia : values()) {
                if (mia.typeBitSettings == flags.intValue()) {
                    enabledFlags.add(mia);
                }
            }
            return enabledFlags.contains(attr);
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        public String getTooltip() {
            return tooltip;
        }

        public int getTypeBitSettings() {
            return typeBitSettings;
        }
    }
}
