/*
 * Builds the nutrition and description panel for a cart item or a menu item from the
 * nutrition_layout resource. inflateForProduct reads from the cart item's remoteDetail when it is
 * set and from its productDto otherwise. It fills the weight and description and picks a
 * NutritionHideMode from the customization and surcharge flags. inflateForMenuItem picks the mode
 * from the extra-nutrition and nutrition-info flags. applyVisibility then sets margins, fills all
 * eight nutrient values from whichever source it is given, and hides the energy rows, the nutrient
 * rows or the whole grid as the mode says.
 */
package com.mirotra.customer.core.common.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.CartItem;
import modifier.MenuItem2;

public class ModifierDescriptions {

    public static View inflateForProduct(Context context, CartItem cartItem) {
        // Inflated with no parent, so the caller adds the returned view to its own container.
        View modifierLayout = LayoutInflater.from(context).inflate(R.layout.nutrition_layout, null, false);

        TextView weight = modifierLayout.findViewById(R.id.modifier_weight);
        TextView description = modifierLayout.findViewById(R.id.modifier_description);

        // remoteDetail wins over productDto; when both are null the layout is returned as
        // inflated, with no margins, values or mode applied.
        if (cartItem.remoteDetail != null) {
            // The weight row is shown only when hasDiscount is true; otherwise it keeps its layout
            // visibility.
            if (cartItem.hasDiscount()) {
                weight.setVisibility(View.VISIBLE);

                // Weight is formatted from netWeight and uom of the same source.
                weight.setText(FormatHelper.formatWeight(context, cartItem.remoteDetail.netWeight, cartItem.remoteDetail.uom));
            }

            // An empty description leaves the description view at its layout visibility.
            if (!StringUtils.isEmpty(cartItem.remoteDetail.description)) {
                description.setVisibility(View.VISIBLE);
                description.setText(cartItem.remoteDetail.description);
            }

            // Both flags show everything; customization alone hides the energy rows (kilocalories,
            // protein, fat, carbohydrate); surcharge alone hides the nutrient rows (sugar, sodium,
            // fiber, saturated fat); neither hides the whole grid. The last condition holds
            // whenever the earlier ones fail, so exactly one mode applies.
            if (cartItem.hasCustomization() && cartItem.hasSurcharge()) {
                // Passing a null menuItem makes applyVisibility read its values from cartItem.
                applyVisibility(NutritionHideMode.DO_NOT_HIDE, modifierLayout, null, cartItem);

            } else if (cartItem.hasCustomization()) {
                applyVisibility(NutritionHideMode.HIDE_ENERGY_PART, modifierLayout, null, cartItem);

            } else if (cartItem.hasSurcharge()) {
                applyVisibility(NutritionHideMode.HIDE_NUTRITION_PART, modifierLayout, null, cartItem);

            } else if (!(cartItem.hasCustomization() || cartItem.hasSurcharge())) {
                applyVisibility(NutritionHideMode.HIDE_ENERGY_AND_NUTRITION_PART, modifierLayout, null, cartItem);
            }

        } else if (cartItem.productDto != null) {
            // Same rules as the remoteDetail branch, reading the productDto fields instead.
            if (cartItem.hasDiscount()) {
                weight.setVisibility(View.VISIBLE);

                weight.setText(FormatHelper.formatWeight(context, cartItem.productDto.netWeight, cartItem.productDto.uom));
            }

            if (!StringUtils.isEmpty(cartItem.productDto.description)) {
                description.setVisibility(View.VISIBLE);
                description.setText(cartItem.productDto.description);
            }

            if (cartItem.hasCustomization() && cartItem.hasSurcharge()) {
                applyVisibility(NutritionHideMode.DO_NOT_HIDE, modifierLayout, null, cartItem);

            } else if (cartItem.hasCustomization()) {
                applyVisibility(NutritionHideMode.HIDE_ENERGY_PART, modifierLayout, null, cartItem);

            } else if (cartItem.hasSurcharge()) {
                applyVisibility(NutritionHideMode.HIDE_NUTRITION_PART, modifierLayout, null, cartItem);

            } else if (!(cartItem.hasCustomization() || cartItem.hasSurcharge())) {
                applyVisibility(NutritionHideMode.HIDE_ENERGY_AND_NUTRITION_PART, modifierLayout, null, cartItem);
            }
        }

        return modifierLayout;
    }

    public static View inflateForMenuItem(Context context, MenuItem2 menuItem) {
        View modifierLayout = LayoutInflater.from(context).inflate(R.layout.nutrition_layout, null, false);

        // Same four-way choice, with hasExtraNutrition in place of customization and
        // hasNutritionInfo in place of surcharge.
        if (menuItem.hasExtraNutrition() && menuItem.hasNutritionInfo()) {
            // A null cartItem makes applyVisibility read the menu item's fields.
            applyVisibility(NutritionHideMode.DO_NOT_HIDE, modifierLayout, menuItem, null);

        } else if (menuItem.hasExtraNutrition()) {
            applyVisibility(NutritionHideMode.HIDE_ENERGY_PART, modifierLayout, menuItem, null);

        } else if (menuItem.hasNutritionInfo()) {
            applyVisibility(NutritionHideMode.HIDE_NUTRITION_PART, modifierLayout, menuItem, null);

        } else {
            applyVisibility(NutritionHideMode.HIDE_ENERGY_AND_NUTRITION_PART, modifierLayout, menuItem, null);
        }

        // With both flags false, the whole grid is hidden.
        return modifierLayout;
    }

    private static void applyVisibility(NutritionHideMode mode, View modifierNutritionLayout, MenuItem2 menuItem, CartItem cartItem) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 12 raw pixels on each side, with no dp conversion.
        param.setMargins(12, 12, 12, 12);
        // Replaces any layout params on the root, so the panel fills its parent's width and wraps
        // its height.
        modifierNutritionLayout.setLayoutParams(param);

        GridLayout energyValueLayout = modifierNutritionLayout.findViewById(R.id.energy_value_layout);
        TextView kiloCaloriesQty = modifierNutritionLayout.findViewById(R.id.kilocalories_qty);
        TextView kiloCaloriesName = modifierNutritionLayout.findViewById(R.id.kilocalories_name);
        TextView proteinWeight = modifierNutritionLayout.findViewById(R.id.protein_weight);
        TextView proteinName = modifierNutritionLayout.findViewById(R.id.protein_name);
        TextView carbohydrateWeight = modifierNutritionLayout.findViewById(R.id.carbohydrate_weight);
        TextView carbohydrateName = modifierNutritionLayout.findViewById(R.id.carbohydrate_name);
        TextView fatWeight = modifierNutritionLayout.findViewById(R.id.fat_weight);
        TextView fatName = modifierNutritionLayout.findViewById(R.id.fat_name);
        TextView sugarWeight = modifierNutritionLayout.findViewById(R.id.sugar_weight);
        TextView sugarName = modifierNutritionLayout.findViewById(R.id.sugar_name);
        TextView sodiumWeight = modifierNutritionLayout.findViewById(R.id.sodium_weight);
        TextView sodiumName = modifierNutritionLayout.findViewById(R.id.sodium_name);
        TextView fiberWeight = modifierNutritionLayout.findViewById(R.id.fiber_weight);
        TextView fiberName = modifierNutritionLayout.findViewById(R.id.fiber_name);
        TextView saturatedFatWeight = modifierNutritionLayout.findViewById(R.id.saturated_fat_weight);
        TextView saturatedFatName = modifierNutritionLayout.findViewById(R.id.saturated_fat_name);

        // These stay empty when neither a menu item nor a cart item with a detail source is given.
        String kiloCalories = "";
        String protein = "";
        String carbohydrate = "";
        String fat = "";
        String sugar = "";
        String sodium = "";
        String fiber = "";
        String saturatedFat = "";

        // The menu item is checked first, so a cart item passed along with it would be ignored.
        if (menuItem != null) {
            // Energy values use the multiplied fields and pass true to formatAmountRounded; the
            // nutrient values below use the plain fields and pass false.
            kiloCalories = FormatHelper.formatAmountRounded(menuItem.multipliedKiloCalories, true);
            protein = FormatHelper.formatAmountRounded(menuItem.multipliedProtein, true);
            fat = FormatHelper.formatAmountRounded(menuItem.multipliedFat, true);
            carbohydrate = FormatHelper.formatAmountRounded(menuItem.multipliedCarbohydrate, true);

            sugar = FormatHelper.formatAmountRounded(menuItem.sugar, false);
            sodium = FormatHelper.formatAmountRounded(menuItem.sodium, false);
            fiber = FormatHelper.formatAmountRounded(menuItem.fiber, false);
            saturatedFat = FormatHelper.formatAmountRounded(menuItem.saturatedFat, false);

        } else if (cartItem != null) {
            // Same remoteDetail-before-productDto order as in inflateForProduct.
            if (cartItem.remoteDetail != null) {
                kiloCalories = FormatHelper.formatAmountRounded(cartItem.remoteDetail.multipliedKiloCalories, true);
                protein = FormatHelper.formatAmountRounded(cartItem.remoteDetail.multipliedProtein, true);
                carbohydrate = FormatHelper.formatAmountRounded(cartItem.remoteDetail.multipliedCarbohydrate, true);
                fat = FormatHelper.formatAmountRounded(cartItem.remoteDetail.multipliedFat, true);

                sugar = FormatHelper.formatAmountRounded(cartItem.remoteDetail.sugar, false);
                sodium = FormatHelper.formatAmountRounded(cartItem.remoteDetail.sodium, false);
                fiber = FormatHelper.formatAmountRounded(cartItem.remoteDetail.fiber, false);
                saturatedFat = FormatHelper.formatAmountRounded(cartItem.remoteDetail.saturatedFat, false);

            } else if (cartItem.productDto != null) {
                kiloCalories = FormatHelper.formatAmountRounded(cartItem.productDto.multipliedKiloCalories, true);
                protein = FormatHelper.formatAmountRounded(cartItem.productDto.multipliedProtein, true);
                carbohydrate = FormatHelper.formatAmountRounded(cartItem.productDto.multipliedCarbohydrate, true);
                fat = FormatHelper.formatAmountRounded(cartItem.productDto.multipliedFat, true);

                sugar = FormatHelper.formatAmountRounded(cartItem.productDto.sugar, false);
                sodium = FormatHelper.formatAmountRounded(cartItem.productDto.sodium, false);
                fiber = FormatHelper.formatAmountRounded(cartItem.productDto.fiber, false);
                saturatedFat = FormatHelper.formatAmountRounded(cartItem.productDto.saturatedFat, false);
            }
        }

        // Text is set before any visibility change, so hidden rows still hold their values.
        kiloCaloriesQty.setText(kiloCalories);
        proteinWeight.setText(protein);
        fatWeight.setText(fat);
        carbohydrateWeight.setText(carbohydrate);

        sugarWeight.setText(sugar);
        sodiumWeight.setText(sodium);
        fiberWeight.setText(fiber);
        saturatedFatWeight.setText(saturatedFat);

        // Views are only ever set to GONE here, never VISIBLE, so DO_NOT_HIDE leaves every row at
        // its layout visibility.
        switch (mode)
        {
            case HIDE_ENERGY_PART:
                // Both the value and the label views are hidden, so no label is left without a
                // number.
                kiloCaloriesQty.setVisibility(View.GONE);
                proteinWeight.setVisibility(View.GONE);
                fatWeight.setVisibility(View.GONE);
                carbohydrateWeight.setVisibility(View.GONE);

                kiloCaloriesName.setVisibility(View.GONE);
                proteinName.setVisibility(View.GONE);
                fatName.setVisibility(View.GONE);
                carbohydrateName.setVisibility(View.GONE);
                break;

            case HIDE_NUTRITION_PART:
                sugarWeight.setVisibility(View.GONE);
                sodiumWeight.setVisibility(View.GONE);
                fiberWeight.setVisibility(View.GONE);
                saturatedFatWeight.setVisibility(View.GONE);

                sugarName.setVisibility(View.GONE);
                sodiumName.setVisibility(View.GONE);
                fiberName.setVisibility(View.GONE);
                saturatedFatName.setVisibility(View.GONE);
                break;

            case HIDE_ENERGY_AND_NUTRITION_PART:
                // Hiding the GridLayout hides all eight rows at once; the children's own
                // visibility is not changed.
                energyValueLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Selects which group of rows applyVisibility hides.
     */
    enum NutritionHideMode {
        DO_NOT_HIDE,
        HIDE_ENERGY_PART,
        HIDE_NUTRITION_PART,
        HIDE_ENERGY_AND_NUTRITION_PART
    }

}
