// Stand-in for Google Places (com.google.android.libraries.places:places), which no registry serves here.
package com.google.android.libraries.places.api.model;

import java.util.List;

/**
 * One part of an address, with its types (such as "route" or "country").
 */
public final class AddressComponent {

    private final String name;
    private final List<String> types;

    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
