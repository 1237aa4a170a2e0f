/*
 * Returns Ireland's country code as both primary and alternate code; restriction and priority come
 * from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public final class Ireland extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.IRELAND.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.IRELAND.code;
    }
}
