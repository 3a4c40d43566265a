/*
 * Builds one tennis point-scoring event from JSON: set, game and point scores, the serving and
 * scoring sides, and which kind of opportunity the point won. All parsing happens in the
 * constructor. A JSONException stops it at the failing step and is logged, so later fields keep
 * their defaults. When the won opportunity calls for a changeover or set break, the constructor
 * also starts a break timer on the match and records that it did so.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.android.sdk.enums.SRConstGameScoreType;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SREventTennisScore extends SREvent {
    private static final long serialVersionUID = 1L;
    protected SRMatchScore setScore;
    protected SRMatchScore gameScore;
    protected SRGameScore gamePoints;
    protected SRTeamTennis service;
    protected SRConstGameScoreType scoreType;
    protected SRTeamTennis scoringTeam;
    protected boolean scorerHome;
    protected SRConstGameOpportunity wonOpportunity;
    protected String wonOpportunityDescription;
    protected boolean eventStartedBreakTime;

    public SREventTennisScore(JSONObject jsonData, SRMatch match){
        super(jsonData, match);
        try {
            // set_score, game_score and game_points are required; if one is missing the
            // constructor throws here and skips every later field.
            this.setScore = new SRMatchScore(jsonData.getJSONObject("set_score"));
            this.gameScore = new SRMatchScore(jsonData.getJSONObject("game_score"));
            this.gamePoints = new SRGameScore(jsonData.getJSONObject("game_points"));

            // "1" maps service to team1 and "2" to team2; any other value leaves service null. The
            // casts assume the match holds SRTeamTennis teams.
            if(jsonData.has("service")) {
                String s = jsonData.getString("service");
                if(s != null && s.equals("1")) {
                    this.service = (SRTeamTennis)(match.getTeam1());
                }
                else if(s != null && s.equals("2")) {
                    this.service = (SRTeamTennis)(match.getTeam2());
                }
            }

            // optInt yields 0 when "pointtype" is absent, so the score type is parsed from 0.
            this.scoreType = SRConstGameScoreType.parseScoreType(jsonData.optInt("pointtype"));

            // Only "home" or "away" sets a scorer; any other value leaves scoringTeam null and
            // scorerHome false.
            if(jsonData.has("team")) {
                String t = jsonData.getString("team");
                if("home".equals(t)) {
                    this.scoringTeam = (SRTeamTennis) match.getTeam1();
                    this.scorerHome = true;
                }
                else if("away".equals(t)) {
                    this.scoringTeam = (SRTeamTennis) match.getTeam2();
                    this.scorerHome = false;
                }
            }

            this.wonOpportunity = SRConstGameOpportunity.NONE;
            if(jsonData.has("pointflag")) {
                String p = jsonData.getString("pointflag");
                // Flags match case-insensitively; an unknown flag keeps NONE.
                if("game".equalsIgnoreCase(p))
                    this.wonOpportunity = SRConstGameOpportunity.GAME_POINT;
                else if("break".equalsIgnoreCase(p))
                    this.wonOpportunity = SRConstGameOpportunity.BREAK_POINT;
                else if("set".equalsIgnoreCase(p))
                    this.wonOpportunity = SRConstGameOpportunity.SET_POINT;
                else if("match".equalsIgnoreCase(p))
                    this.wonOpportunity = SRConstGameOpportunity.MATCH_POINT;
            }

            // With no flag and both point counts at 0, the match's last recorded opportunity is
            // reused if it has one.
            if(this.wonOpportunity == SRConstGameOpportunity.NONE && gamePoints.getTeam1Score() == 0 && gamePoints.getTeam2Score() == 0) {
                SRConstGameOpportunity lastOpportunity = ((SRMatchTennis) match).getLastGameOpportunity();
                if(lastOpportunity != null)
                    this.wonOpportunity = lastOpportunity;
            }

            String description = jsonData.optString("pointflagtranslation");
            if(description != null && !description.isEmpty()) {
                this.wonOpportunityDescription = description;
            }

            // Changeover break happens after a won game when the total number of games is odd
            boolean changeoverBreak = (this.wonOpportunity == SRConstGameOpportunity.GAME_POINT || this.wonOpportunity == SRConstGameOpportunity.BREAK_POINT) && (this.gameScore.getTeam1Int() + this.gameScore.getTeam2Int()) % 2 != 0;
            boolean setBreak = this.wonOpportunity == SRConstGameOpportunity.SET_POINT;
            // Example: a break point with game score 3-2 sums to 5, which is odd, so a break of
            // duration 90 starts. At 3-3 no break starts. A set point always starts a break of
            // duration 120, whatever the game count.
            if(changeoverBreak || setBreak) {
                // The break is anchored to the event's creation time, not the time of parsing.
                Date breakStartTime = getCreatedDateTime();
                int breakDuration = setBreak ? 120 : 90;
                ((SRMatchTennis) match).startBreakTime(breakStartTime, breakDuration);
                this.eventStartedBreakTime = true;
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SREventTennisScore from json. Details: " + e.getMessage());
        }
    }

    public SRTeamTennis getScoringTeam(){
        return scoringTeam;
    }
    public SRMatchScore getSetScore(){
        return setScore;
    }
    public SRMatchScore getGameScore(){
        return gameScore;
    }
    public SRGameScore getGamePoints(){
        return gamePoints;
    }
    public SRTeamTennis getService(){
        return service;
    }

    public SRConstGameScoreType getScoreType() {
        return scoreType;
    }

    public SRConstGameOpportunity getWonOpportunity() {
        return wonOpportunity;
    }

    public String getWonOpportunityDescription() {
        return wonOpportunityDescription;
    }

    /**
     * True only when this event's constructor started a break on the match.
     */
    public boolean hasEventStartedBreakTime() {
        return eventStartedBreakTime;
    }
}
