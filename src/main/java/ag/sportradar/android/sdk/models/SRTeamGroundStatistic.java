/*
 * Parses one team's record on a single ground type: the ground, the total matches, and wins and
 * losses with their percentages. The ground arrives either as a nested object or as a plain name
 * with a separate "groundid". The plain form is rebuilt into an object so SRTennisGroundType
 * always gets the same shape.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRTeamGroundStatistic extends SRObject {


    private static final long serialVersionUID = 1L;
    protected SRTennisGroundType groundType;
    protected int totalMatches;
    protected int matchesWon;
    protected double matchesWonPercentage;
    protected int matchesLost;
    protected double matchesLostPercentage;


    public SRTeamGroundStatistic(JSONObject jsonObject){

        try {
            // If "ground" is absent or JSON null, nothing is read, so groundType stays null and
            // all counts stay 0.
            if(!jsonObject.isNull("ground")){
                // optJSONObject returns null when "ground" is a string, which selects the rebuild
                // branch.
                JSONObject groundObject = jsonObject.optJSONObject("ground");
                if(groundObject != null){
                    groundType = new SRTennisGroundType(groundObject);
                }else{
                    groundObject = new JSONObject();
                    // For example, {"ground":"Grass","groundid":2} becomes
                    // {"name":"Grass","mainid":2}.
                    groundObject.put("name", jsonObject.getString("ground"));
                    groundObject.put("mainid", jsonObject.getInt("groundid"));
                    groundType = new SRTennisGroundType(groundObject);
                }
                // A missing key here throws, and every later statistic keeps its default of 0.
                totalMatches = jsonObject.getInt("total");
                matchesWon = jsonObject.getInt("matcheswon");
                // Percentages are taken as sent and are not computed from the counts.
                matchesWonPercentage = jsonObject.getDouble("matcheswon_percent");
                matchesLost = jsonObject.getInt("matcheslost");
                matchesLostPercentage = jsonObject.getDouble("matcheslost_percent");
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "SRTeamGroundStatistic. Details: " + e.getMessage());
        }
    }

    public SRTennisGroundType getGroundType() {
        return groundType;
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    public int getMatchesWon() {
        return matchesWon;
    }

    public double getMatchesWonPercentage() {
        return matchesWonPercentage;
    }

    public int getMatchesLost() {
        return matchesLost;
    }

    public double getMatchesLostPercentage() {
        return matchesLostPercentage;
    }
}
