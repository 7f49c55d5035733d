/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore)
 * so the app builds and runs under Robolectric without Google's SDK or network access.
 * Places only remembers that initialize(...) was called and with which API key; the stand-in
 * AutocompleteActivity refuses to search (finishes with RESULT_ERROR) until it has been.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    /** Marks the Places "SDK" as ready. The key is only stored, never checked against a server. */
    public static synchronized void initialize(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("API key must not be null or empty.");
        }
        apiKey = key;
    }

    /** True once initialize(...) has been called (and deinitialize() has not been called since). */
    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** Forgets a previous initialize(...) call, so the not-initialized path can be exercised. */
    public static synchronized void deinitialize() {
        apiKey = null;
    }
}
