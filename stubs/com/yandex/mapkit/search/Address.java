// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

import java.util.List;

/**
 * A postal address and its parts, from the country down to the house.
 */
public class Address {

    /** One part of an address and what kind of part it is. */
    public static class Component {

        public enum Kind {
            COUNTRY,
            PROVINCE,
            LOCALITY,
            STREET,
            HOUSE
        }

        private final String name;
        private final List<Kind> kinds;

        public Component(String name, List<Kind> kinds) {
            this.name = name;
            this.kinds = kinds;
        }

        public String getName() {
            return name;
        }

        public List<Kind> getKinds() {
            return kinds;
        }
    }

    private final String formattedAddress;
    private final String postalCode;
    private final String countryCode;
    private final List<Component> components;

    public Address(String formattedAddress, String postalCode, String countryCode, List<Component> components) {
        this.formattedAddress = formattedAddress;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.components = components;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<Component> getComponents() {
        return components;
    }
}
