/*
 * A country read from a JSON object by ID and localized name. It holds a list of cities that
 * starts empty and is filled through addCity. getCities returns that same list, so callers that
 * change it change the country.
 */
package ru.talvinex.api.model.client.csc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CscCountry implements Serializable {

    private final String mId;
    private final String mName;

    private final List<CscCity> mCities = new ArrayList<>();

    public CscCountry(JSONObject jsonObject) {
        mId = jsonObject.optString("ID");
        mName = jsonObject.optString("LocalizedName");
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<CscCity> getCities() {
        return mCities;
    }

    public void addCity(CscCity city) {
        mCities.add(city);
    }
}
