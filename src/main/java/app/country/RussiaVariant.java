/*
 * Spells out Russia's code for both codes and priority 250, the same values DefaultCountry gives;
 * the restriction flag is inherited as false.
 */
package app.country;

import com.mirotra.customer.core.common.misc.Country;

public class RussiaVariant extends DefaultCountry {
    @Override
    public String getCode() {
        return Country.RUSSIA.code;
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
