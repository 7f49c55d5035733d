/*
 * Stand-in for the legacy Google Places API, written for this project: the ordered address
 * components of a place (street number, route, locality, ..., country, postal code).
 */
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponents {

    private final List<AddressComponent> components;

    AddressComponents(List<AddressComponent> components) {
        this.components = Collections.unmodifiableList(components);
    }

    public List<AddressComponent> asList() {
        return components;
    }

    @Override
    public String toString() {
        return "AddressComponents{asList=" + components + "}";
    }
}
