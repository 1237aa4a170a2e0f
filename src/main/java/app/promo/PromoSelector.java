/*
 * Selectors for promo filtering, each pairing the column name used in filter conditions with a
 * string resource for its label; PromoFilterFactory builds its list sections from them.
 */
package app.promo;

import com.yumasoft.ypos.tashkent.customer.R;

public enum PromoSelector {
    NAME("Name", R.string.promo_filter_selector_name),
    DESCRIPTION("Description", R.string.promo_filter_selector_description),
    STORE_ID("StoreId", R.string.promo_filter_selector_store_id),
    OPENING_TIME("OpeningDate", R.string.promo_filter_selector_open_time),
    SERVICE_TYPES("ServiceType", R.string.promo_filter_selector_service_types),
    RATING("Rating", R.string.promo_filter_selector_rating),
    AWARD_TYPE("AwardType", R.string.promo_filter_selector_award_type);

    /**
     * Column key written into filter conditions and compared with FilterItem titles, for example
     * "AwardType" for award-type rows.
     */
    public final String selectorValue;
    /**
     * String resource id for the selector's display name, used for the section header rows.
     */
    public final int nameRes;

    PromoSelector(String selectorValue, int nameRes) {
        this.selectorValue = selectorValue;
        this.nameRes = nameRes;
    }
}
