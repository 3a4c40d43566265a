/*
 * Builds a cricket match from JSON on top of the shared match parsing done by the superclass,
 * adding a hotness value, a pitch condition and an optional current status block with runs, overs,
 * deliveries, dismissals and the side that batted last. When the status is ended, the two run
 * totals become the final score. merge copies every cricket field from a newer instance, and
 * getScoreDescription turns the stored numbers into either a won-by description or a live
 * runs-needed description. A JSONException is logged and stops parsing, leaving later fields at
 * their defaults.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstCricketScoreDescriptionType;
import ag.sportradar.android.sdk.enums.SRConstCricketScoreValueType;
import ag.sportradar.android.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.android.sdk.enums.SRConstPitchConditions;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchCricket extends SRMatch {

    private static final long serialVersionUID = 1L;
    protected SRConstPitchConditions pitchCondition = SRConstPitchConditions.PITCH_CONDITION_UNKNOWN;
    protected double hotnessFactor;
    protected int team1Runs;
    protected int team2Runs;
    protected int overs;
    protected int delivery;
    protected int team1Dismissals;
    protected int team2Dismissals;
    protected SRTeamBase lastTeam;

    public SRMatchCricket(JSONObject jsonData, long serverTime, SRSport sport, SRCategory category, SRTournament tournament) {
        super(jsonData, serverTime, sport, category, tournament);
        try {
            // Falls back to 0.0 when "hf" is missing or not numeric.
            this.hotnessFactor = jsonData.optDouble("hf", 0.0);
            if (jsonData.has("pitchcondition")) {
                // A non-integer value throws, and the catch below then skips the whole current
                // status block.
                this.pitchCondition = parsePitchConditions(jsonData.getInt("pitchcondition"));
            }
            JSONObject currentstatus = jsonData.optJSONObject("currentstatus");
            if (currentstatus != null) {

                // Runs arrive as "home:away", so "245:198" gives team1Runs 245 and team2Runs 198;
                // a value without a colon or with non-numeric parts throws an exception that the
                // JSONException handler does not catch.
                String[] runsSplit = currentstatus.getString("runs").split(":");
                this.team1Runs = Integer.parseInt(runsSplit[0]);
                this.team2Runs = Integer.parseInt(runsSplit[1]);
                this.overs = currentstatus.getInt("over");
                this.delivery = currentstatus.getInt("delivery");
                String[] dismissalsSplit = currentstatus.getString("dismissals").split(":");
                this.team1Dismissals = Integer.parseInt(dismissalsSplit[0]);
                this.team2Dismissals = Integer.parseInt(dismissalsSplit[1]);
                // Any value other than "home", including a misspelt one, selects team 2.
                if (currentstatus.getString("lastteam").equals("home"))
                    lastTeam = getTeam1();
                else
                    lastTeam = getTeam2();

            }
            // Runs come from the status block above, so an ended match without "currentstatus"
            // gets a 0:0 result.
            if (status.getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED) {
                result = new SRMatchScore(team1Runs, team2Runs);
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchSoccer. Details: " + e.getMessage());
        }
    }

    private SRConstPitchConditions parsePitchConditions(int pitch) {
        // Maps 1 to bad, 2 to medium and 3 to good; every other number gives unknown.
        return pitch == 1 ? SRConstPitchConditions.PITCH_CONDITION_BAD : pitch == 2 ? SRConstPitchConditions.PITCH_CONDITION_MEDIUM : pitch == 3 ? SRConstPitchConditions.PITCH_CONDITION_GOOD : SRConstPitchConditions.PITCH_CONDITION_UNKNOWN;
    }

    @Override
    public void merge(SRMatch match) {
        super.merge(match);
        // The cast throws ClassCastException if the other match is not a cricket match.
        SRMatchCricket m = (SRMatchCricket) match;
        this.pitchCondition = m.pitchCondition;
        this.hotnessFactor = m.hotnessFactor;
        this.team1Runs = m.team1Runs;
        this.team2Runs = m.team2Runs;
        this.overs = m.overs;
        this.delivery = m.delivery;
        this.team1Dismissals = m.team1Dismissals;
        this.team2Dismissals = m.team2Dismissals;
        this.lastTeam = m.lastTeam;
    }

    /**
     * Returns condition of the pitch
     *
     * @return SRConstPitchConditions - bad, medium, good or unknown
     */
    public SRConstPitchConditions getPitchCondition() {
        return pitchCondition;
    }

    /**
     * Returns hotness factor for this cricket match.
     *
     * @return double value
     */
    public double getHotnessFactor() {
        return hotnessFactor;
    }

    public int getTeam1Runs() {
        return team1Runs;
    }

    public int getTeam2Runs() {
        return team2Runs;
    }

    public int getOvers() {
        return overs;
    }

    public int getDelivery() {
        return delivery;
    }

    public int getTeam1Dismissals() {
        return team1Dismissals;
    }

    public int getTeam2Dismissals() {
        return team2Dismissals;
    }

    public SRTeamBase getLastTeam() {
        return lastTeam;
    }

    public SRCricketScoreDescription getScoreDescription() {
        // An ended match with a winner equal to the last team is described in wickets left: 10
        // minus the winner's dismissals, so 4 dismissals gives 6 wickets. Otherwise it is the run
        // gap, so 245 against 198 gives 47 runs.
        if (status.getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED) {
            if (winner == null || lastTeam == null)
                return null;

            int value = 0;
            SRConstCricketScoreValueType valueType = null;
            if (winner.equals(lastTeam)) {
                value = 10 - (winner.equals(team1) ? team1Dismissals : team2Dismissals);
                valueType = SRConstCricketScoreValueType.WICKET;
            } else {
                value = Math.abs(team1Runs - team2Runs);
                valueType = SRConstCricketScoreValueType.RUN;
            }
            return new SRCricketScoreDescription(winner, value, valueType, SRConstCricketScoreDescriptionType.WON);
        } else {
            // A live description is only produced while the match is live, no winner is set and
            // the last team is known.
            if (!liveMatch || winner != null || lastTeam == null)
                return null;

            // While either side has no runs, an INITIAL description with value -1 is returned.
            if (team1Runs == 0 || team2Runs == 0) {
                return new SRCricketScoreDescription(lastTeam, -1, SRConstCricketScoreValueType.RUN, SRConstCricketScoreDescriptionType.INITIAL);
            }

            int value = 0;
            int i = lastTeam.equals(team1) ? team1Runs : team2Runs;
            int max = Math.max(team1Runs, team2Runs);
            // Runs needed are the higher total minus the last team's runs plus one, so a last team
            // on 198 against 245 needs 48; a last team already ahead gets 1.
            value = max - i + 1;
            return new SRCricketScoreDescription(lastTeam, value, SRConstCricketScoreValueType.RUN, SRConstCricketScoreDescriptionType.FOLLOWING);
        }

    }

    public int getTeam1Wickets() {
        // Negative dismissal counts are clamped to zero, so 3 dismissals gives 7 wickets and -1
        // gives 10.
        return 10 - Math.max(0, team1Dismissals);
    }

    public int getTeam2Wickets() {
        return 10 - Math.max(0, team2Dismissals);
    }

}
