/*
 * Maps two-letter country codes to flag drawables: loadFromAssetFile fills a static code → name
 * map from the codes.json asset, and getCountryFlagResource turns the name into a drawable
 * resource name. Lookups before loading, or after a failed load, fall back to the default flag.
 */
package ru.talvinex.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.LSApplication;
import ru.talvinex.R;

public class LSCountryCodesHelper {
    private static final Map<String, String> mCountries = new HashMap<>();

    public static void loadFromAssetFile() {
        try {
            InputStream is = LSApplication.getInstance().getAssets().open("codes.json");
            // The whole asset is read with one read call into a buffer sized by available().
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();

            JSONArray items = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.optJSONObject(i);
                if (jsonObject != null) {
                    mCountries.put(jsonObject.getString("alpha-2"), jsonObject.getString("name"));
                }
            }
        } catch (JSONException | IOException ignored) {
        }
    }

    public static int getCountryFlagResource(String alphaCode) {
        int id;
        if (mCountries.containsKey(alphaCode)) {
            LSApplication app = LSApplication.getInstance();
            // Spaces become underscores and the result is lowercased, e.g. "United Kingdom"
            // becomes "united_kingdom"; getIdentifier returns 0 when no drawable has that name,
            // which selects the default flag.
            String resource = mCountries.get(alphaCode).replaceAll(" ", "_").toLowerCase(Locale.ROOT);
            id = app.getResources().getIdentifier(resource, "drawable", app.getPackageName());

            if (id == 0) {
                id = R.drawable.default_flag;
            }

        } else {
            id = R.drawable.default_flag;
        }

        return id;
    }

}
