/*
 * Holds the point score of one tennis game for both sides and derives which side has advantage.
 * The JSON constructor reads "home" and "away" as required integers and treats 50 as the advantage
 * marker. A JSONException is logged and leaves the remaining fields at their defaults. The
 * package-private constructor sets only the two scores, so advantage stays null there.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstGameScoreAdvantage;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game score
 */
public class SRGameScore extends SRObject {
    private static final long serialVersionUID = 1L;
    /**
     * Team 1 score
     */
    protected int team1Score;
    /**
     * Team 2 score
     */
    protected int team2Score;
    /**
     * Team advantage
     */
    protected SRConstGameScoreAdvantage advantage;

    public SRGameScore(JSONObject jsonData){
        try {
            team1Score = jsonData.getInt("home");
            team2Score = jsonData.getInt("away");

            advantage = SRConstGameScoreAdvantage.ADVANTAGE_NONE;
            // Team1 is checked first, so if both scores were 50, team1 would get the advantage.
            if(team1Score == 50){
                advantage = SRConstGameScoreAdvantage.ADVANTAGE_TEAM1;
            } else if(team2Score == 50){
                advantage = SRConstGameScoreAdvantage.ADVANTAGE_TEAM2;
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Exception while parsing SRGameScore. Details: " + e.getMessage());
        }
    }

    SRGameScore(int team1Score, int team2Score) {
        super();

        this.team1Score = team1Score;
        this.team2Score = team2Score;
    }

    /**
     * Returns team 1 score
     * @return team 1 score
     */
    public int getTeam1Score(){
        return team1Score;
    }
    /**
     * Returns team 2 score
     * @return team 2 score
     */
    public int getTeam2Score(){
        return team2Score;
    }
    /**
     * Returns team advantage
     * @return team advantage
     */
    public SRConstGameScoreAdvantage getAdvantage(){
        return advantage;
    }
}
