/*
 * Describes one entry of the countries list as Gson reads it, field by field, under the JSON keys
 * named in the annotations. Parsed entries come through the public no-arg constructor. The
 * constants come through the private one, which sets only the ISO code.
 */
package com.mirotra.customer.core.common.misc;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * A country of the countries list (res/raw/countries): ISO code, name, calling code and flag, with
 * the name's translations keyed by three-letter language code. The countries the app has its own
 * settings for are constants here.
 */
public class Country {

    /**
     * These constants carry only a code; their name, dial code and flag stay null.
     */
    public static final Country RUSSIA = new Country("RU");
    public static final Country USA = new Country("US");
    public static final Country GREAT_BRITAIN = new Country("GB");
    public static final Country INDIA = new Country("IN");
    public static final Country IRELAND = new Country("IE");
    public static final Country UZBEKISTAN = new Country("UZ");
    public static final Country AUSTRALIA = new Country("AU");

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("dialCode")
    public String dialCode;

    @SerializedName("flag")
    public String flag;

    /**
     * Empty when the list has no translations, so a lookup finds none.
     */
    @SerializedName("translations")
    public Map<String, String> translations = new HashMap<>();

    /**
     * Lets Gson create instances and then fill the annotated fields.
     */
    public Country() {
    }

    private Country(String code) {
        this.code = code;
    }
}
