/*
 * Fetches season top-assist statistics: the season object, a team lookup keyed by team uid, and
 * one SRPlayerTeamSeason per entry in "players", each given the season and that lookup. Fields are
 * protected so SRSeasonTopCardsRequest can reuse this parse and change only the URL, sub-ident and
 * callback method. workFailed delegates to workCompleted, so a failure reports whatever was
 * parsed, possibly null.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRPlayerTeamSeason;
import ag.sportradar.android.sdk.models.SRSeason;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeam;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRSeasonTopAssistsRequest extends SRJsonRequest {

    protected int mSeasonId;
    private SRSport mSport;
    private SRCategory mCategory;
    private SRTournament mTournament;

    protected ISRTournamentCallback mCallback;
    // Retrieved data from response
    protected SRSeason season;
    /**
     * Null until parseJSON reaches it; stays null when an earlier step, such as the season parse,
     * throws.
     */
    protected List<SRPlayerTeamSeason> playerStats;

    public SRSeasonTopAssistsRequest(int seasonId, SRSport sport, SRCategory category, SRTournament tournament, ISRTournamentCallback callback) {
        mSeasonId = seasonId;
        mSport = sport;
        mCategory = category;
        mTournament = tournament;
        mCallback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject json) {

        if (!super.parseJSON(json))
            return false;

        try {
            JSONObject mJsonData = mDoc.getJSONObject(Constants.jsonData);
            JSONObject seasonObj = mJsonData.getJSONObject("season");

            season = new SRSeason(seasonObj, mSport, mCategory, mTournament);

            SparseArray<SRTeam> teamMap = new SparseArray<>();

            // Both "teams" and "players" are optional; when absent, the team map stays empty and
            // playerStats is an empty list.
            JSONObject teamsObj = mJsonData.optJSONObject("teams");
            if (teamsObj!=null && teamsObj.names()!=null) {
                for (int i = 0; i < teamsObj.names().length(); i++) {

                    // Keys are read as integers, so every key under "teams" must be numeric.
                    int teamUid = teamsObj.names().getInt(i);
                    JSONObject jsonTeam = teamsObj.getJSONObject(String.valueOf(teamUid));
                    // parseTeam's result is cast to SRTeam; the map is keyed by the parsed team's
                    // uid rather than by the JSON key.
                    SRTeam team = (SRTeam) SRModelFactory.parseTeam(jsonTeam, mSport.getSportId());
                    teamMap.put(team.getTeamUid(), team);
                }
            }

            playerStats = new ArrayList<>();
            JSONArray playersArr = mJsonData.optJSONArray("players");

            if (playersArr!=null) {

                for (int i=0; i<playersArr.length();i++) {
                    JSONObject playerSeasonStats = playersArr.getJSONObject(i);
                    SRPlayerTeamSeason playerTeamSeason = new SRPlayerTeamSeason(playerSeasonStats, season, teamMap);
                    playerStats.add(playerTeamSeason);
                }
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Exception in SRSeasonTopAssistsRequest for season " + mSeasonId + ". Details: " + e.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.seasonTopAssistsReceived(mSeasonId, season, playerStats);
    }

    @Override
    public void workFailed() {
        // Dispatches through workCompleted, so a subclass override also runs on failure.
        workCompleted();
    }

    @Override
    public String getUrl() {
        return "stats_season_topassists/" + mSeasonId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "tournament";
    }

    @Override
    public String getSubIdent() {
        return "stats_season_topassists";
    }

    @Override
    public int getContentId() {
        // Requires a non-null tournament passed to the constructor.
        return mTournament.getTournamentId();
    }
}
