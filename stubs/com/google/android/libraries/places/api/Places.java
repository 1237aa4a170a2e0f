// Stand-in for Google Places (com.google.android.libraries.places:places), which no registry serves here.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Entry point of Places: initialise with an API key, then create clients.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        // The key is only stored; any non-null key lets createClient work, and no request ever
        // checks it.
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new AddressBookClient();
    }
}
