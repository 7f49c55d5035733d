/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * AddressComponents wraps the ordered list of a place's address components (street number,
 * route, locality, ..., country, postal code) as read from the stand-in's place list.
 */
package com.google.android.libraries.places.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddressComponents {

    private final List<AddressComponent> components;

    AddressComponents(List<AddressComponent> components) {
        List<AddressComponent> copy = new ArrayList<>();
        for (AddressComponent component : components) {
            if (component != null) {
                copy.add(component);
            }
        }
        this.components = Collections.unmodifiableList(copy);
    }

    /** The components in their original order (read-only). */
    public List<AddressComponent> asList() {
        return components;
    }

    @Override
    public String toString() {
        return "AddressComponents{asList=" + components + "}";
    }
}
