/*
 * Base country info that the per-country classes extend: both codes are Russia's code, it is never
 * restricted and its priority is 250.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public class DefaultCountry implements CountryInfo {
    @Override
    public String getCode() {
        return Country.RUSSIA.code;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public String getAlternateCode() {
        return Country.RUSSIA.code;
    }

    @Override
    public int getPriority() {
        return 250;
    }
}
