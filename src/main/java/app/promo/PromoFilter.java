/*
 * Store filter of type promo_filter whose condition count treats several award-type conditions as
 * a single one.
 */
package app.promo;

import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;

import java.util.List;

public class PromoFilter extends AbstractStoreFilter {
    public static final String FILTER_TYPE = "promo_filter";

    public PromoFilter() {
        super(FILTER_TYPE);
    }

    @Override
    public int getConditionCount() {
        int count = conditions.size();
        List<StoreFilter> matchingFilters = getMatchingFilters(PromoSelector.AWARD_TYPE.selectorValue);

        // Only extra award-type conditions are subtracted: 5 conditions with 3 award-type matches
        // gives 5 - (3 - 1) = 3; with 0 or 1 match the count is unchanged.
        return matchingFilters.size() > 1 ? count - (matchingFilters.size() - 1) : count;
    }
}
