/*
 * Returns Uzbekistan's country code as both primary and alternate code; restriction and priority
 * are inherited from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public final class Uzbekistan extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.UZBEKISTAN.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.UZBEKISTAN.code;
    }
}
