/*
 * Builds a stadium from JSON by reading optional text fields, a capacity sent as a string, and a
 * list of home teams. Each home team is parsed through the model factory with the sport id passed
 * to the constructor. Parse errors are logged, not thrown, so callers may get a partly filled
 * object.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents stadiums in which professional games are played.
 */
public class SRStadium extends SRObject {

    private static final long serialVersionUID = 1L;
    protected int stadiumId;
    protected String name;
    protected String address;
    protected String city;
    protected String country;
    protected String geoCoordinates;
    protected int capacity;
    protected String constructionYear;
    protected String description;
    protected String homePage;
    protected List<SRTeam> homeTeams;

    public SRStadium(JSONObject stadiumObject, SRConstSports sportId) {

        try {
            // "_id" is the first required read; if it is missing, getInt throws and every later
            // field keeps its default.
            stadiumId = stadiumObject.getInt("_id");
            // optString yields an empty string for absent keys, so these text fields are empty
            // rather than null.
            name = stadiumObject.optString("name");
            description = stadiumObject.optString("description");
            city = stadiumObject.optString("city");
            country = stadiumObject.optString("country");
            geoCoordinates = stadiumObject.optString("googlecoords");
            if (stadiumObject.has("capacity")) {
                String capacityString = stadiumObject.getString("capacity");
                // Capacity arrives as text, so "45000" becomes 45000. Non-numeric text throws
                // NumberFormatException, which is caught below, and capacity stays 0.
                capacity = Integer.valueOf(capacityString);
            }
            if (stadiumObject.has("hometeams")) {
                // homeTeams stays null when the key is absent. It is created before the loop, so
                // teams parsed before a failing element remain in the list.
                homeTeams = new ArrayList<>();
                JSONArray homeTeamsJson = stadiumObject.getJSONArray("hometeams");
                for (int i = 0;i<homeTeamsJson.length();i++) {
                    // The factory result is cast to SRTeam, and each team gets the sport id given
                    // to this constructor.
                    homeTeams.add((SRTeam) SRModelFactory.parseTeam(homeTeamsJson.getJSONObject(i), sportId));
                }

            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRStadium. Details: " + e.getMessage());
        } catch (NumberFormatException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SREvent. Capacity is not a int value. Details: " + e.getMessage());
        }
    }

    public int getStadiumId() {
        return stadiumId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns geo coordinates formated as google coordinates
     * @return string containing google geo coordinates
     */
    public String getGeoCoordinates() {
        // Holds the raw "googlecoords" string, with no parsing or validation.
        return geoCoordinates;
    }

    /**
     * Returns stadium capacity
     * @return number of places in the stadium
     */
    public int getCapacity() {
        // This is 0 when "capacity" is absent or not a number.
        return capacity;
    }

    /**
     *  Returns the year stadium was constructed
     */
    public String getConstructionYear() {
        return constructionYear;
    }

    /**
     * Returns a description of the stadium
     * @return string containing stadium description
     */
    public String getDescription() {
        return description;
    }

    public String getHomePage() {
        return homePage;
    }

    public List<SRTeam> getHomeTeams() {
        return homeTeams;
    }
}
