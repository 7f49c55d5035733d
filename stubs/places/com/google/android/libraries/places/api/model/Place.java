/*
 * Stand-in for the legacy Google Places API, written for this project: one place of places.json,
 * filled by Gson from the stand-in AutocompleteActivity's result; unrequested fields are null.
 */
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class Place {

    /** LAT_LNG is accepted but never answered. */
    public enum Field {
        ADDRESS,
        ADDRESS_COMPONENTS,
        LAT_LNG,
        NAME
    }

    private String name;
    private String address;
    private List<AddressComponent> addressComponents;

    private Place() {}

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents == null ? null : new AddressComponents(addressComponents);
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", addressComponents=" + getAddressComponents() + "}";
    }
}
