/*
 * Returns Great Britain's country code as both primary and alternate code; restriction and
 * priority are inherited from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public final class GreatBritain extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.GREAT_BRITAIN.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.GREAT_BRITAIN.code;
    }
}
