/*
 * One location read from JSON: id, name, street, the ids of its city and country, the city name,
 * coordinates and a default map zoom. Everything except distance is fixed in the constructor.
 * Distance starts at 0 and is filled in only when setDistance is given a user position.
 */
package ru.talvinex.api.model.client.csc;

import android.location.Location;

import java.io.Serializable;

import org.json.JSONObject;

import ru.talvinex.utils.Pair;

public class CscItem implements Serializable {

    private final long mId;
    private final long mCityId;
    private final long mCountryId;

    private final double mLat;
    private final double mLon;

    private final String mName;
    private final String mCityName;
    private final String mStreet;

    private final int mDefaultZoom;

    private float mDistance;

    public CscItem(JSONObject jsonObject) {
        mId = jsonObject.optLong("ID");
        mName = jsonObject.optString("LocalizedName");
        // Address and its City and Country objects must all be present. optJSONObject returns null
        // for a missing key, and the next call on that null would throw.
        JSONObject jsAddress = jsonObject.optJSONObject("Address");
        mStreet = jsAddress.optString("StreetAddress");
        mCityId = jsAddress.optJSONObject("City").optLong("ID");
        mCityName = jsAddress.optJSONObject("City").optString("LocalizedName");
        mCountryId = jsAddress.optJSONObject("Country").optLong("ID");
        JSONObject jsCoord = jsAddress.optJSONObject("Coordinate");
        // Coordinate is optional. Without it, latitude, longitude and zoom all stay 0.
        if (jsCoord != null) {
            mDefaultZoom = jsCoord.optInt("DefaultZoomLevel");
            mLat = jsCoord.optDouble("Latitude");
            mLon = jsCoord.optDouble("Longitude");
        } else {
            mDefaultZoom = 0;
            mLat = 0;
            mLon = 0;
        }
    }

    public long getId() {
        return mId;
    }

    public long getCityId() {
        return mCityId;
    }

    public long getCountryId() {
        return mCountryId;
    }

    public String getName() {
        return mName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getStreet() {
        return mStreet;
    }

    public int getDefaultZoom() {
        return mDefaultZoom;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]. The pair is read as
     * latitude first, then longitude. Until this method runs, getDistance returns 0.
     */
    public void setDistance (Pair<Double, Double> userLocation) {
        float[] results=new float[5];
        Location.distanceBetween(mLat, mLon, userLocation.getFirst(), userLocation.getSecond(), results);
        if (results.length > 0)
            mDistance = results[0];
    }

    public float getDistance() {
        return mDistance;
    }

    /**
     * A name "Office" and a street "Main St 1" give "Office, Main St 1".
     */
    public String getFullTitle() {
        return mName + ", " + mStreet;
    }
}
