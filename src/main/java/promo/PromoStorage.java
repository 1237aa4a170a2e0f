/*
 * Writes a promo's store ids to preferences as one JSON string, under a key made of a fixed prefix
 * and the coupon id.
 */
package promo;

import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.util.List;

/**
 * Remembers, per promo, the ids of the stores it applies to, in the app's preferences.
 */
public class PromoStorage {
    /**
     * With this prefix, coupon 42 is stored under promo_stores_42.
     */
    private static final String KEY_PREFIX = "promo_stores_";

    /**
     * The list is kept as JSON under the promo's coupon id; a later save replaces it.
     */
    public void savePromoStores(String couponId, List<String> storeIds) {
        PreferencesHelper.setString(KEY_PREFIX + couponId, JsonUtils.toJson(storeIds));
    }
}
