/*
 * Requests one team's info and assembles the team, optional jerseys, its tournaments, and an
 * optional stadium and manager from the response's data object. Each tournament is built with its
 * sport looked up in SRCacheManager by _sid. If a cached SRTournament with the same id exists, the
 * new one is merged into it and the cached instance is reported. workCompleted reports the parsed
 * fields. workFailed prefers a cached SRTeam for teamUid and reads every value from it, falling
 * back to whatever parseJSON had set.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamInfoCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRStadium;
import ag.sportradar.android.sdk.models.SRTeam;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTeamJerseys;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Request for parsing team info for specific team.
 */
public class SRTeamInfoRequest extends SRJsonRequest {
    private List<SRTournament>  tournaments;
    private ISRTeamInfoCallback mCallback;
    private SRStadium           stadium;
    private SRPlayer            manager;
    private SRTeamBase          team;
    private SRTeamJerseys       teamJerseys;
    private int teamUid;


    public SRTeamInfoRequest(int teamUid, ISRTeamInfoCallback callback) {
        super();
        this.teamUid = teamUid;
        this.mCallback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject jsonObject) {
        if (!super.parseJSON(jsonObject)) {
            return false;
        }

        try {
            // The list is created before anything that can throw. Once parseJSON runs, tournaments
            // is non-null even if the team node is missing.
            tournaments = new ArrayList<>();
            JSONObject node = mDoc.getJSONObject(Constants.jsonData);
            JSONObject teamNode = node.getJSONObject("team");
            // The sport is passed as SPORT_UNKNOWN rather than taken from the response.
            team = SRModelFactory.parseTeam(teamNode, SRConstSports.SPORT_UNKNOWN);
            // Jerseys are read from the data node itself, not from a sub-object, and only when a
            // homejersey key exists.
            if (node.has("homejersey")) {
                teamJerseys = new SRTeamJerseys(node);
            }
            // The tournaments key is required. If it is missing, or any entry fails, the exception
            // skips the stadium and manager steps below and leaves them null.
            JSONArray tournamentArray = node.getJSONArray("tournaments");
            SRTournament currentTournament;
            JSONObject currentTournamentJson;
            for (int i = 0; i < tournamentArray.length(); i++) {
                currentTournamentJson = tournamentArray.getJSONObject(i);
                SRSport sport = SRCacheManager.getInstance().get(SRSport.class, currentTournamentJson.getInt("_sid"));
                // The category is passed as null; only the sport comes from the cache.
                currentTournament = new SRTournament(currentTournamentJson, sport, null);
                SRTournament cachedTournament = SRCacheManager.getInstance().get(SRTournament.class, currentTournament.getTournamentId());
                // Without a cached copy the fresh tournament is added as is; this code does not
                // store it in the cache.
                if (cachedTournament == null) {
                    cachedTournament = currentTournament;
                } else {
                    cachedTournament.merge(currentTournament);
                }
                tournaments.add(cachedTournament);
            }
            // Stadium and manager are optional, and a missing key leaves the field null.
            if (node.has("stadium")) {
                stadium = new SRStadium(node.getJSONObject("stadium"), SRConstSports.SPORT_UNKNOWN);
            }
            if (node.has("manager")) {
                manager = new SRPlayer(node.getJSONObject("manager"));
            }
        } catch (JSONException ex) {
            Log.e(Constants.SRSDK_LOG, "Exception in SRTeamInfoRequest for team " + teamUid + ". Details: " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted () {
        mCallback.teamInfoReceived(team, manager, teamJerseys, stadium, tournaments);
    }

    @Override
    public void workFailed() {
        SRCacheManager cacheManager = SRCacheManager.getInstance();
        // A cache entry that is only an SRTeamBase, or no entry at all, takes the else branch.
        SRTeamBase team = cacheManager.get(SRTeamBase.class, teamUid);
        if (team instanceof SRTeam) {
            SRTeam realTeam = (SRTeam) team;
            mCallback.teamInfoReceived(realTeam, realTeam.getManager(), realTeam.getTeamJersey(), realTeam.getStadium(), realTeam.getTournaments());
        } else {
            // this.team is needed because the local variable team shadows the field. These fields
            // may all be null if parsing never ran or threw early.
            mCallback.teamInfoReceived(this.team, manager, teamJerseys, stadium, tournaments);
        }
    }

    @Override
    public String getUrl() {
        return "stats_team_info/" + teamUid;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "team";
    }

    @Override
    public String getSubIdent () {
        return "stats_team_info";
    }

    @Override
    public int getContentId() {
        return teamUid;
    }
}
