/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * How the autocomplete screen is shown. The stand-in AutocompleteActivity draws the same simple
 * search-box-plus-list screen for both modes.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY,
    FULLSCREEN
}
