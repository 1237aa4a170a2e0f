// Stand-in for Google Places (com.google.android.libraries.places:places), which no registry serves here.
package com.google.android.libraries.places.api.model;

/**
 * An area that autocomplete results should favour.
 */
public interface LocationBias {
}
