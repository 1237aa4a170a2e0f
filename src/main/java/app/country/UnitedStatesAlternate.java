/*
 * Returns the USA country code as both primary and alternate code; restriction and priority come
 * from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public final class UnitedStatesAlternate extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.USA.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.USA.code;
    }
}
