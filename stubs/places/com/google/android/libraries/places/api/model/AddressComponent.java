/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * AddressComponent is one part of a place's address: its long name, short name and types, the
 * first type being the significant one (e.g. ["locality", "political"]). Filled by Gson.
 */
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponent {

    private String name;
    private String shortName;
    private List<String> types;

    private AddressComponent() {
    }

    /** Long name, e.g. "United States". */
    public String getName() {
        return name;
    }

    /** Short name, e.g. "US"; falls back to the long name when the data has none. */
    public String getShortName() {
        return shortName != null ? shortName : name;
    }

    /** Types, most significant first (read-only, never null). */
    public List<String> getTypes() {
        return types == null ? Collections.<String>emptyList() : Collections.unmodifiableList(types);
    }

    @Override
    public String toString() {
        return "AddressComponent{name=" + name + ", shortName=" + getShortName() + ", types=" + getTypes() + "}";
    }
}
