/*
 * Extends a match with the team currently serving, read from "gamescore.service", where "1"
 * selects team 1, "2" selects team 2 and anything else leaves it null. From that,
 * calculateServicePosition derives a court side for badminton only, using the serving team's score
 * in the current period. merge copies the serving team and then recalculates, since the merged
 * period score may have changed the position.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstGameServicePosition;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchService extends SRMatch {

    private static final long serialVersionUID = 1L;
    protected SRTeamBase serviceTeam;
    protected SRConstGameServicePosition servicePosition;

    public SRMatchService(JSONObject jsonData, long serverTime, SRSport sport, SRCategory category, SRTournament tournament) {
        super(jsonData, serverTime, sport, category, tournament);
        try {
            if (jsonData.has("gamescore")) {
                String s = jsonData.getJSONObject("gamescore").getString("service");
                if (s != null && s.equals("1")) {
                    serviceTeam = team1;
                } else if (s != null && s.equals("2")) {
                    serviceTeam = team2;
                }
            }
            // Runs even without "gamescore", so the position is always reset to UNKNOWN first.
            calculateServicePosition();
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchService. Details: " + e.getMessage());
        }
    }

    @Override
    public void merge(SRMatch match) {
        super.merge(match);
        SRMatchService m = (SRMatchService) match;
        this.serviceTeam = m.serviceTeam;
        calculateServicePosition();
    }

    protected void calculateServicePosition() {
        // Any sport other than badminton, a missing current period or missing period score keeps
        // UNKNOWN.
        servicePosition = SRConstGameServicePosition.UNKNOWN;
        //calculate service position
        if (this.sportId == SRConstSports.SPORT_BADMINTON && currentPeriod != null && currentPeriod.score != null) {
            // Stays -1 when no serving team is set, and a side without a score also stores -1, so
            // both cases keep UNKNOWN.
            int score = -1;
            if (team1.equals(serviceTeam)) {
                score = (int) currentPeriod.score.team1;
            } else if (team2.equals(serviceTeam)) {
                score = (int) currentPeriod.score.team2;
            }
            if (score != -1) {
                // An even score serves from the right and an odd one from the left, so 0 or 6
                // points gives RIGHT and 7 gives LEFT.
                servicePosition = score % 2 == 0 ? SRConstGameServicePosition.RIGHT : SRConstGameServicePosition.LEFT;
            }
        }
    }

    public SRTeamBase getServiceTeam() {
        return serviceTeam;
    }

    public SRConstGameServicePosition getServicePosition() {
        return servicePosition;
    }



}
