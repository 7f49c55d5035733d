/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * Autocomplete builds the Intent that opens the stand-in AutocompleteActivity (a local,
 * offline place picker) and reads its result back: the picked Place on RESULT_OK, or a
 * com.google.android.gms.common.api.Status on AutocompleteActivity.RESULT_ERROR.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    // Intent extras shared with AutocompleteActivity.
    static final String EXTRA_MODE = "com.google.android.libraries.places.widget.MODE";
    static final String EXTRA_FIELDS = "com.google.android.libraries.places.widget.FIELDS";
    static final String EXTRA_PLACE_JSON = "com.google.android.libraries.places.widget.PLACE_JSON";
    static final String EXTRA_STATUS_CODE = "com.google.android.libraries.places.widget.STATUS_CODE";
    static final String EXTRA_STATUS_MESSAGE = "com.google.android.libraries.places.widget.STATUS_MESSAGE";

    private Autocomplete() {
    }

    /** Builds the Intent that starts AutocompleteActivity for the given fields. */
    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            if (mode == null) {
                throw new NullPointerException("mode must not be null");
            }
            if (fields == null) {
                throw new NullPointerException("fields must not be null");
            }
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        public Intent build(Context context) {
            String[] fieldNames = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                fieldNames[i] = fields.get(i).name();
            }
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putExtra(EXTRA_MODE, mode.name());
            intent.putExtra(EXTRA_FIELDS, fieldNames);
            return intent;
        }
    }

    /** The place picked in AutocompleteActivity (from a RESULT_OK result Intent). */
    public static Place getPlaceFromIntent(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_PLACE_JSON);
        if (json == null) {
            throw new IllegalArgumentException("Intent does not carry a place from AutocompleteActivity.");
        }
        return new Gson().fromJson(json, Place.class);
    }

    /** The error status of a RESULT_ERROR result Intent from AutocompleteActivity. */
    public static Status getStatusFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_STATUS_CODE)) {
            return new Status(CommonStatusCodes.ERROR, "Unknown autocomplete error.");
        }
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.ERROR),
                intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
