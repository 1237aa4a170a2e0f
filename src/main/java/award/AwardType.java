/*
 * Gson maps the JSON values "0" to "4" onto the constants through SerializedName. filterValue
 * repeats the same digit, and the label id is shared by the two reduction kinds and by the two
 * free-item kinds.
 */
package award;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * What a promo gives: a price or percent reduction, points, or free items (given or to choose).
 * filterValue is the value promo filters compare the "AwardType" column with; nameRes labels the
 * filter row.
 */
public enum AwardType {
    @SerializedName("0")
    PRICE_REDUCTION("0", R.string.award_type_discount),
    @SerializedName("1")
    PERCENT_REDUCTION("1", R.string.award_type_discount),
    @SerializedName("2")
    POINTS("2", R.string.award_type_points),
    @SerializedName("3")
    FREE_ITEMS("3", R.string.orderDetails_title_gifts),
    @SerializedName("4")
    FREE_ITEMS_TO_CHOOSE("4", R.string.orderDetails_title_gifts);

    public final String filterValue;
    public final int nameRes;

    AwardType(String filterValue, int nameRes) {
        this.filterValue = filterValue;
        this.nameRes = nameRes;
    }
}
