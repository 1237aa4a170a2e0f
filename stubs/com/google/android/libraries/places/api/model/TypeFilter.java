// Stand-in for Google Places (com.google.android.libraries.places:places), which no registry serves here.
package com.google.android.libraries.places.api.model;

/**
 * The kind of place autocomplete returns.
 */
public enum TypeFilter {
    /**
     * Only ADDRESS exists here; the real enum also has kinds such as CITIES and ESTABLISHMENT.
     */
    ADDRESS
}
