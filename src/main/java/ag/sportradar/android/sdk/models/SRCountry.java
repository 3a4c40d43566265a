package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country object
 */
public class SRCountry extends SRObject {
    private static final long serialVersionUID = 1L;

    protected int countryId;

    protected String countryName;

    protected String countryCode;

    protected String continent;

    protected String countryAbbr;

    protected int continentId;

    /**
     * Country constructor
     * @param jsonData Json data
     */
    public SRCountry(JSONObject jsonData) {
        // Keys are read in this order. A missing one, for example "a3", also leaves continentId
        // and continent unset.
        try {
            countryId = jsonData.getInt("_id");
            countryName = jsonData.getString("name");
            // Code comes from "a2" and abbreviation from "a3".
            countryCode = jsonData.getString("a2");
            countryAbbr = jsonData.getString("a3");
            continentId = jsonData.getInt("continentid");
            continent = jsonData.getString("continent");
        }
        catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRCountry. Details: " + e.getMessage());
        }
    }

    /**
     * get country id
     * @return Country id
     */
    public int getCountryId() {
        return countryId;
    }

    /**
     * get country name
     * @return Country name
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * get country abbreviation
     * @return Country abbreviation
     */
    public String getCountryAbbr() {
        return countryAbbr;
    }

    /**
     * get country code
     * @return Country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * get continent
     * @return Continent name
     */
    public String getContinent() {
        return continent;
    }

    /**
     * get continent id
     * @return Continent id
     */
    public int getContinentId() {
        return continentId;
    }
}
