/*
 * Supplies Australia's country code as both primary and alternate code; restriction and priority
 * come from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public class Australia extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.AUSTRALIA.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.AUSTRALIA.code;
    }
}
