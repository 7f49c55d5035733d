/*
 * Stand-in for the legacy Google Places API, written for this project: Places only remembers that
 * initialize(...) was called; the stand-in AutocompleteActivity refuses to search until it has been.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static volatile String apiKey;

    private Places() {}

    /** The key is only stored, never checked against a server. */
    public static synchronized void initialize(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("API key must not be null or empty.");
        }
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
