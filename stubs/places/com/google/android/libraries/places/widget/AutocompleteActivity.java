/*
 * Stand-in for the legacy Google Places Android API, written for this project (com.app.nftstore).
 * Google's place search is not available here, so this AutocompleteActivity is an offline picker:
 * it loads a fixed list of places from places.json on the class path, shows an EditText search
 * box above a ListView (UI built in code, no XML), filters the list as the user types (case-
 * insensitive "contains" on name or address, run synchronously in a TextWatcher) and, when a row
 * is tapped, finishes with RESULT_OK and the place as JSON in the result Intent.
 * If Places.initialize was not called or the list cannot be loaded it finishes at once with
 * RESULT_ERROR and a status code/message that Autocomplete.getStatusFromIntent turns into a Status.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.api.Places;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    /** Result code used when the picker fails (not initialized, place list unavailable). */
    public static final int RESULT_ERROR = 2;

    /** Class path location of the stand-in's place list. */
    static final String PLACES_RESOURCE = "/com/google/android/libraries/places/places.json";

    /** View ids of the search box and the result list (fixed for the life of the process). */
    public static final int SEARCH_BOX_ID = View.generateViewId();
    public static final int RESULTS_ID = View.generateViewId();

    /** The search box; typing in it filters {@link #results} immediately. Null if the activity failed. */
    public EditText searchBox;
    /** The places matching the search box, one row per place ("name, address"); tap a row to pick it. */
    public ListView results;

    private final List<JsonObject> allPlaces = new ArrayList<>();
    private final List<JsonObject> shownPlaces = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Places.isInitialized()) {
            finishWithError(CommonStatusCodes.DEVELOPER_ERROR,
                    "Places must be initialized first (call Places.initialize).");
            return;
        }
        try {
            allPlaces.addAll(loadPlaces());
        } catch (Exception e) {
            finishWithError(CommonStatusCodes.INTERNAL_ERROR, "Could not load places: " + e.getMessage());
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        searchBox = new EditText(this);
        searchBox.setId(SEARCH_BOX_ID);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(searchBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        results = new ListView(this);
        results.setId(RESULTS_ID);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        root.addView(results, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        setContentView(root);
        filter("");
    }

    private void filter(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        shownPlaces.clear();
        List<String> labels = new ArrayList<>();
        for (JsonObject place : allPlaces) {
            String name = string(place, "name");
            String address = string(place, "address");
            if (needle.isEmpty()
                    || name.toLowerCase(Locale.ROOT).contains(needle)
                    || address.toLowerCase(Locale.ROOT).contains(needle)) {
                shownPlaces.add(place);
                labels.add(address.isEmpty() ? name : name + ", " + address);
            }
        }
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    private void pick(int position) {
        if (position < 0 || position >= shownPlaces.size()) {
            return;
        }
        JsonObject place = shownPlaces.get(position).deepCopy();
        String[] requested = getIntent() == null ? null : getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS);
        if (requested != null) {
            List<String> keep = new ArrayList<>();
            for (String field : requested) {
                String key = jsonKey(field);
                if (key != null) {
                    keep.add(key);
                }
            }
            for (String key : new ArrayList<>(place.keySet())) {
                if (!keep.contains(key)) {
                    place.remove(key);
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_PLACE_JSON, place.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(int code, String message) {
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_STATUS_CODE, code);
        data.putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, message);
        setResult(RESULT_ERROR, data);
        finish();
    }

    private List<JsonObject> loadPlaces() throws Exception {
        InputStream in = getClass().getResourceAsStream(PLACES_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(PLACES_RESOURCE + " not found on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // The file is {"_comment": "...", "places": [ {place}, ... ]}.
            JsonArray array = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places");
            if (array == null) {
                throw new IllegalStateException("no \"places\" array in " + PLACES_RESOURCE);
            }
            List<JsonObject> places = new ArrayList<>();
            for (JsonElement element : array) {
                places.add(element.getAsJsonObject());
            }
            if (places.isEmpty()) {
                throw new IllegalStateException("place list is empty");
            }
            return Collections.unmodifiableList(places);
        }
    }

    /** JSON key for a Place.Field name; null for unknown names. */
    private static String jsonKey(String field) {
        switch (field) {
            case "NAME":
                return "name";
            case "ADDRESS":
                return "address";
            case "ADDRESS_COMPONENTS":
                return "addressComponents";
            case "LAT_LNG":
                return "latLng";
            default:
                return null;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
