/*
 * Returns India's country code as both primary and alternate code; restriction and priority come
 * from DefaultCountry.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public final class India extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.INDIA.code;
    }

    @Override
    public String getAlternateCode() {
        return Country.INDIA.code;
    }
}
