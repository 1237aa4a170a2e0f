/*
 * Maps the allergen codes that arrive as JSON strings "1" to "16" onto enum constants, each
 * holding the icon and tooltip text used to show that allergen. Gson reads and writes the
 * @SerializedName value, so the wire code identifies an allergen, not the constant name or
 * ordinal. Reordering the constants therefore changes nothing on the wire.
 */
package com.mirotra.customer.core.common.network;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;
import com.mirotra.customer.core.common.utils.AppUtils;

/**
 * Possible allergens.
 */

public enum Allergen {

    /**
     * Each constant resolves its tooltip through AppUtils.getString once, when the enum class is
     * first initialized, so the text stays as it was at that moment for the life of the process.
     */
    @SerializedName("1")
    GLUTEN(R.drawable.ic_allg_gluten, AppUtils.getString(R.string.allergens_tooltip_gluten)),

    @SerializedName("2")
    CRUSTACEANS(R.drawable.ic_allg_crustaceans, AppUtils.getString(R.string.allergens_tooltip_crustaceans)),

    @SerializedName("3")
    EGG(R.drawable.ic_allg_eggs, AppUtils.getString(R.string.allergens_tooltip_eggs)),

    @SerializedName("4")
    FISH(R.drawable.ic_allg_fish, AppUtils.getString(R.string.allergens_tooltip_fish)),

    @SerializedName("5")
    PEANUTS(R.drawable.ic_allg_peanut, AppUtils.getString(R.string.allergens_tooltip_peanuts)),

    @SerializedName("6")
    SOYBEANS(R.drawable.ic_allg_soya, AppUtils.getString(R.string.allergens_tooltip_soya)),

    @SerializedName("7")
    MILK(R.drawable.ic_allg_dairy, AppUtils.getString(R.string.allergens_tooltip_milk)),

    @SerializedName("8")
    NUTS(R.drawable.ic_allg_tree_nuts, AppUtils.getString(R.string.allergens_tooltip_nuts)),

    @SerializedName("9")
    CELERY(R.drawable.ic_allg_celery, AppUtils.getString(R.string.allergens_tooltip_celery)),

    @SerializedName("10")
    MUSTARD(R.drawable.ic_allg_mustard, AppUtils.getString(R.string.allergens_tooltip_mustard)),

    @SerializedName("11")
    SESAME(R.drawable.ic_allg_sesame, AppUtils.getString(R.string.allergens_tooltip_sesame)),

    @SerializedName("12")
    SULPHUR_DIOXIDE(R.drawable.ic_allg_sulphur_dioxide, AppUtils.getString(R.string.allergens_tooltip_sulphites)),

    @SerializedName("13")
    LUPIN(R.drawable.ic_allg_lupin, AppUtils.getString(R.string.allergens_tooltip_lupin)),

    @SerializedName("14")
    MOLLUSCS(R.drawable.ic_allg_molluscs, AppUtils.getString(R.string.allergens_tooltip_molluscs)),

    @SerializedName("15")
    WHEAT(R.drawable.ic_allg_wheat, AppUtils.getString(R.string.allergens_tooltip_wheat)),

    @SerializedName("16")
    TREENUT(R.drawable.ic_allg_tree_nut, AppUtils.getString(R.string.allergens_tooltip_treenut));


    /**
     * Drawable resource id of the allergen's icon, for example R.drawable.ic_allg_gluten for
     * GLUTEN.
     */
    @DrawableRes
    public final int drawableRes;
    public final String tooltip;

    /**
     * Called only by the constant declarations above, and both fields are final, so each is set
     * once here.
     */
    Allergen(@DrawableRes int drawableRes, String tooltip) {
        this.drawableRes = drawableRes;
        this.tooltip = tooltip;
    }
}
