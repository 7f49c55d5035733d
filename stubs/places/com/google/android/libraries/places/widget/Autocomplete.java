/*
 * Stand-in for the legacy Google Places API, written for this project: builds the Intent that opens
 * the stand-in AutocompleteActivity and reads back its picked Place or error Status.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;

import java.util.List;

public final class Autocomplete {

    private static final String PREFIX = "com.google.android.libraries.places.widget.";
    static final String EXTRA_FIELDS = PREFIX + "FIELDS";
    static final String EXTRA_PLACE_JSON = PREFIX + "PLACE_JSON";
    static final String EXTRA_STATUS_CODE = PREFIX + "STATUS_CODE";
    static final String EXTRA_STATUS_MESSAGE = PREFIX + "STATUS_MESSAGE";

    private Autocomplete() {}

    public static final class IntentBuilder {
        private final String[] fields;

        /** Both modes show the same screen. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields.stream().map(Enum::name).toArray(String[]::new);
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_FIELDS, fields);
        }
    }

    /** The place picked, from a RESULT_OK result Intent. */
    public static Place getPlaceFromIntent(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_PLACE_JSON);
        if (json == null) {
            throw new IllegalArgumentException("Intent does not carry a place from AutocompleteActivity.");
        }
        return new Gson().fromJson(json, Place.class);
    }

    /** The error status of a RESULT_ERROR result Intent. */
    public static Status getStatusFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_STATUS_CODE)) {
            return new Status(CommonStatusCodes.ERROR, "Unknown autocomplete error.");
        }
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.ERROR),
                intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
