/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * Place is a plain value object for one place from the stand-in's place list
 * (places.json). Instances are filled by Gson from the JSON the stand-in AutocompleteActivity
 * returns; fields the caller did not ask for (see Field) come back as null.
 */
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class Place {

    /** The place data a caller can ask the autocomplete widget to return. */
    public enum Field {
        ADDRESS,
        ADDRESS_COMPONENTS,
        LAT_LNG,
        NAME
    }

    // Field names match the keys used in places.json and in the result intent's JSON.
    private String name;
    private String address;
    private LatLngValue latLng;
    private List<AddressComponent> addressComponents;

    private Place() {
    }

    /** Place name, or null if Field.NAME was not requested. */
    public String getName() {
        return name;
    }

    /** Formatted address, or null if Field.ADDRESS was not requested. */
    public String getAddress() {
        return address;
    }

    /** Address components in the list's order, or null if Field.ADDRESS_COMPONENTS was not requested. */
    public AddressComponents getAddressComponents() {
        return addressComponents == null ? null : new AddressComponents(addressComponents);
    }

    @Override
    public String toString() {
        return "Place{name=" + name
                + ", address=" + address
                + ", latLng=" + latLng
                + ", addressComponents=" + getAddressComponents() + "}";
    }

    /** Coordinates as stored in the JSON; kept only for toString (the app reads no coordinates). */
    private static final class LatLngValue {
        private double latitude;
        private double longitude;

        @Override
        public String toString() {
            return "(" + latitude + "," + longitude + ")";
        }
    }
}
