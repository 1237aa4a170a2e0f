/*
 * Immutable message carrying a picked country's details from the country list to whoever handles
 * the pick.
 */
package com.mirotra.customer.core.common.misc;

/**
 * The country picked in the country list: its ISO region code (what phone numbers are parsed
 * with), name, flag and calling code.
 */
public class CountryPickedEvent {

    public final String regionCode;
    public final String name;
    public final String flag;
    public final String dialCode;

    public CountryPickedEvent(String regionCode, String name, String flag, String dialCode) {
        this.regionCode = regionCode;
        this.name = name;
        this.flag = flag;
        this.dialCode = dialCode;
    }

    /**
     * Copies the four fields out of a parsed country; the country must not be null.
     */
    public CountryPickedEvent(Country country) {
        this(country.code, country.name, country.flag, country.dialCode);
    }
}
