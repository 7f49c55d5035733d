/*
 * Stand-in for the legacy Google Places API, written for this project: one part of a place's
 * address, its first type being the significant one (e.g. ["locality", "political"]). Filled by Gson.
 */
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponent {

    private String name;
    private String shortName;
    private List<String> types;

    private AddressComponent() {}

    /** Long name, e.g. "United States". */
    public String getName() {
        return name;
    }

    /** Short name, e.g. "US"; the long name when the data has none. */
    public String getShortName() {
        return shortName != null ? shortName : name;
    }

    /** Most significant first; read-only, never null. */
    public List<String> getTypes() {
        return types == null ? Collections.emptyList() : Collections.unmodifiableList(types);
    }

    @Override
    public String toString() {
        return "AddressComponent{name=" + name + ", shortName=" + getShortName() + ", types=" + getTypes() + "}";
    }
}
