/*
 * Stand-in for the legacy Google Places autocomplete screen, written for this project: an offline
 * picker that filters places.json as the user types and answers the picked place as JSON.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.*;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.api.Places;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    /** Null if the activity failed. */
    public EditText searchBox;
    /** Rows "name, address" of the matching places; tap one to pick it. */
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
        String resource = "/com/google/android/libraries/places/places.json";
        try (InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(
                getClass().getResourceAsStream(resource), resource + " not found on the class path"), UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places")
                    .forEach(place -> allPlaces.add(place.getAsJsonObject()));
        } catch (Exception e) {
            finishWithError(CommonStatusCodes.INTERNAL_ERROR, "Could not load places: " + e.getMessage());
            return;
        }

        searchBox = new EditText(this);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        results = new ListView(this);
        results.setAdapter(adapter);
        results.setOnItemClickListener((parent, view, position, id) -> pick(shownPlaces.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(searchBox); // vertical LinearLayout default: MATCH_PARENT x WRAP_CONTENT
        root.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // An empty query matches every place, so the full places.json list shows before anything
        // is typed. The Google widget lists no places until the user enters text.
        filter("");
    }

    /** Shows the places whose name or address contains the query. */
    private void filter(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        shownPlaces.clear();
        adapter.clear();
        for (JsonObject place : allPlaces) {
            String name = place.get("name").getAsString();
            String address = place.get("address").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(needle) || address.toLowerCase(Locale.ROOT).contains(needle)) {
                shownPlaces.add(place);
                adapter.add(name + ", " + address);
            }
        }
    }

    /** Finishes with the place, keeping only the requested fields. */
    private void pick(JsonObject place) {
        JsonObject result = place.deepCopy();
        List<String> fields = Arrays.asList(getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS));
        result.keySet().removeIf(key -> !fields.contains(
                key.equals("addressComponents") ? "ADDRESS_COMPONENTS" : key.toUpperCase(Locale.ROOT)));
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE_JSON, result.toString()));
        finish();
    }

    private void finishWithError(int code, String message) {
        setResult(RESULT_ERROR, new Intent()
                .putExtra(Autocomplete.EXTRA_STATUS_CODE, code)
                .putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, message));
        finish();
    }
}
