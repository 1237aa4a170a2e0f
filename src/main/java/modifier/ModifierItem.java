/*
 * Represents one selectable modifier, filled by either of two constructors that copy the same
 * fields from a RelatedModifier or a MenuModifier. Besides holding price, image, unit, weights and
 * nutrition values, it decides whether per-unit nutrition is worth showing and builds a weight
 * label that switches from grams to kilograms above FormatHelper.THOUSAND. Both constructors copy
 * references, so the image and other objects are shared with the source.
 */
package modifier;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;

import java.math.BigDecimal;

public class ModifierItem {

    /**
     * Mapped from the relatedModifierId JSON key, though the MenuModifier constructor fills it
     * from modifierId.
     */
    @SerializedName("relatedModifierId")
    public String modifierId;

    @SerializedName("name")
    public String modifierName;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("uom")
    public MeasureUnit uom;

    @SerializedName("netWeight")
    public BigDecimal netWeight;

    @SerializedName("grossWeight")
    public BigDecimal grossWeight;

    @SerializedName("kiloCalories")
    public BigDecimal kiloCalories;

    @SerializedName("protein")
    public BigDecimal protein;

    @SerializedName("carbohydrate")
    public BigDecimal carbohydrate;

    @SerializedName("fat")
    public BigDecimal fat;

    @SerializedName("multipliedKiloCalories")
    public BigDecimal multipliedKiloCalories;

    @SerializedName("multipliedProtein")
    public BigDecimal multipliedProtein;

    @SerializedName("multipliedCarbohydrate")
    public BigDecimal multipliedCarbohydrate;

    @SerializedName("multipliedFat")
    public BigDecimal multipliedFat;

    @SerializedName("quantity")
    public int quantity;

    /**
     * Checks the per-unit values, not the multiplied ones that MenuItem2.hasNutritionInfo checks;
     * zero of any scale counts as absent.
     */
    public boolean hasNutritionInfo() {
        return  (kiloCalories   != null && kiloCalories  .compareTo(BigDecimal.ZERO) != 0)
                ||
                (protein        != null && protein       .compareTo(BigDecimal.ZERO)  != 0) ||
                (carbohydrate   != null && carbohydrate  .compareTo(BigDecimal.ZERO)  != 0) ||
                (fat            != null && fat           .compareTo(BigDecimal.ZERO)  != 0);
    }

    public ModifierItem(RelatedModifier modifier) {
        this.modifierId = modifier.relatedModifierId;
        this.modifierName = modifier.name;
        this.description = modifier.description;
        this.price = modifier.price;
        this.image = modifier.image;
        this.uom = modifier.uom;
        this.netWeight = modifier.netWeight;
        this.grossWeight = modifier.grossWeight;
        this.kiloCalories = modifier.kiloCalories;
        this.protein = modifier.protein;
        this.carbohydrate = modifier.carbohydrate;
        this.fat = modifier.fat;
        this.multipliedKiloCalories = modifier.multipliedKiloCalories;
        this.multipliedProtein = modifier.multipliedProtein;
        this.multipliedCarbohydrate = modifier.multipliedCarbohydrate;
        this.multipliedFat = modifier.multipliedFat;
        this.quantity = modifier.quantity;
    }

    /**
     * An absent or zero netWeight gives an empty label; gram weights up to FormatHelper.THOUSAND
     * stay in grams, and larger gram weights are divided by FormatHelper.THOUSAND and shown in
     * kilograms.
     */
    public String getWeightLabel(Context context) {
        String label;
        if (netWeight == null || netWeight.compareTo(BigDecimal.ZERO) == 0) {
            label = "";
        } else {
            MeasureUnit suitableUom = uom;
            // The bound is inclusive, so a weight equal to FormatHelper.THOUSAND is still printed
            // in grams.
            if (uom != null && uom == MeasureUnit.GRM_GRAM && netWeight.compareTo(FormatHelper.THOUSAND) <= 0) {
                suitableUom = MeasureUnit.GRM_GRAM;
                label = String.format("%s %s", FormatHelper.formatPlainDecimal(netWeight), context.getString(suitableUom.abbreviationRes));
            } else if (uom != null && uom == MeasureUnit.GRM_GRAM) {
                suitableUom = MeasureUnit.KG_KILOGRAM;
                label = String.format("%s %s", FormatHelper.formatPlainDecimal(netWeight.divide(FormatHelper.THOUSAND)), context.getString(suitableUom.abbreviationRes));
            } else {
                // weight of a non-gram unit is shown in kilograms as is
                suitableUom = MeasureUnit.KG_KILOGRAM;
                // A null uom also lands here and is labelled in kilograms.
                label = String.format("%s %s", FormatHelper.formatPlainDecimal(netWeight), context.getString(suitableUom.abbreviationRes));
            }
        }
        return label;
    }

    /**
     * Fills the same fields as the RelatedModifier constructor, taking the id from modifierId.
     */
    public ModifierItem(MenuModifier relatedModifier) {
        modifierId = relatedModifier.modifierId;
        modifierName = relatedModifier.name;
        description = relatedModifier.description;
        price = relatedModifier.price;
        image = relatedModifier.image;
        uom = relatedModifier.uom;
        netWeight = relatedModifier.netWeight;
        grossWeight = relatedModifier.grossWeight;
        kiloCalories = relatedModifier.kiloCalories;
        protein = relatedModifier.protein;
        carbohydrate = relatedModifier.carbohydrate;
        fat = relatedModifier.fat;
        multipliedKiloCalories = relatedModifier.multipliedKiloCalories;
        multipliedProtein = relatedModifier.multipliedProtein;
        multipliedCarbohydrate = relatedModifier.multipliedCarbohydrate;
        multipliedFat = relatedModifier.multipliedFat;
        quantity = relatedModifier.quantity;
    }
}
