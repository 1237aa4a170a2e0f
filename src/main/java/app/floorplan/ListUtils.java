/*
 * Converts between plain promo code strings and Gson-mapped objects that each hold one promoCode,
 * returning null rather than an empty list when there is no data.
 */
package app.floorplan;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class ListUtils {
    @SerializedName("promoCode") public String promoCode;

    /**
     * A null or empty input gives null; null codes are still wrapped, as objects with a null
     * promoCode.
     */
    public static List<ListUtils> fromCodes(List<String> promoCodes) {
        if (promoCodes != null && !promoCodes.isEmpty()) {
            var result = new ArrayList<ListUtils>();
            for (var code : promoCodes) {
                var item = new ListUtils();
                item.promoCode = code;
                result.add(item);
            }

            return result.size() > 0 ? result : null;
        }

        return null;
    }

    /**
     * Null codes are dropped, so a list holding only [null] yields null rather than an empty list.
     */
    public static List<String> toCodes(List<ListUtils> appliedList) {
        if (appliedList != null && !appliedList.isEmpty()) {
            var result = new ArrayList<String>();
            for (var appliedPromoCode : appliedList) {
                if (appliedPromoCode.promoCode != null) {
                    result.add(appliedPromoCode.promoCode);
                }
            }

            return result.size() > 0 ? result : null;
        }

        return null;
    }
}
