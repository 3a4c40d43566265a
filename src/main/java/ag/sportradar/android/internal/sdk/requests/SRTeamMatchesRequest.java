/*
 * Requests a team's last or next matches. The lastMatches flag selects the endpoint, the
 * data-traffic identifier and the callback method. parseJSON walks the data object's matches array
 * and resolves each match's sport and category from SRCacheManager and its tournament from the
 * response's tournaments map. Each parsed SRMatch is added to matches. On failure the callback
 * receives -1 in place of mDob, plus the team's cached last or next matches when available,
 * otherwise the request's own list.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Team request for parsing last or next matches for team.
 */
public class SRTeamMatchesRequest extends SRJsonRequest {
    private int             mTeamUId;
    private ISRTeamCallback mCallback;
    private boolean         mLastMatches;
    /**
     * Created in the constructor, so this field never hands a null list to the callback.
     */
    private List<SRMatch>   matches;

    public SRTeamMatchesRequest(int teamUId, ISRTeamCallback callback, boolean lastMatches) {
        super();
        this.mCallback = callback;
        this.mTeamUId = teamUId;
        this.mLastMatches = lastMatches;
        matches = new ArrayList<>();
    }

    @Override
    public boolean parseJSON(JSONObject jsonObject) {
        // A team id of 0 returns before the base parsing runs, so mDoc is never read and matches
        // stays empty.
        if (mTeamUId == 0) {
            // no team id, nothing to parse
            return true;
        }

        if (!super.parseJSON(jsonObject)) {
            return false;
        }

        try {

            JSONObject node = mDoc.getJSONObject(Constants.jsonData);

            // A missing matches key is treated as a valid empty result and returns true with an
            // empty list.
            if (!node.has("matches")) {
                //no matches returned for team
                return true;
            }

            SRCacheManager cacheManager = SRCacheManager.getInstance();

            JSONArray matchesArray = node.getJSONArray("matches");
            // The tournaments map is required once matches exists. Without it the exception ends
            // parsing with an empty list.
            JSONObject tournaments = node.getJSONObject("tournaments");

            for (int i = 0; i < matchesArray.length(); i++) {
                JSONObject matchObject = matchesArray.getJSONObject(i);
                // A missing _sid or _rcid defaults to -1 instead of throwing, so the cache lookups
                // run with that value.
                SRConstSports sportId = SRConstSports.parse(matchObject.optInt("_sid", -1));
                SRSport sport = cacheManager.get(SRSport.class, sportId);
                SRCategory category = cacheManager.get(SRCategory.class, matchObject.optInt("_rcid", -1));
                // _tid is required and must name a key in the tournaments map. A miss throws and
                // stops the loop, keeping the matches parsed before it.
                String tournamentId = matchObject.getString("_tid");
                SRTournament tournament = new SRTournament(tournaments.getJSONObject(tournamentId), sport, category);
                // With a cached sport the match gets full sport, category and tournament context.
                // Otherwise it is parsed from the sport id alone, and the tournament built above
                // goes unused.
                if (sport != null) {
                    matches.add(SRModelFactory.parseMatch(matchObject, mDob, sport, category, tournament, true, false));
                } else {
                    matches.add(SRModelFactory.parseMatch(matchObject, mDob, sportId));
                }
            }

        } catch (JSONException ex) {
            Log.e(Constants.SRSDK_LOG, "error while parsing last/next matches response for team " + mTeamUId + ". Details: " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted () {
        if (mLastMatches) {
            mCallback.teamLastMatchesReceived(mDob, mTeamUId, response, matches);
        } else {
            mCallback.teamNextMatchesReceived(mDob, mTeamUId, response, matches);
        }
    }

    @Override
    public void workFailed() {
        SRCacheManager cacheManager = SRCacheManager.getInstance();
        SRTeamBase team = cacheManager.get(SRTeamBase.class, mTeamUId);
        if (mLastMatches) {
            // The cached list is used only when the team is cached and its list is non-null. For
            // example, with no cached team the request's own matches list is sent.
            mCallback.teamLastMatchesReceived(-1L, mTeamUId, response, team != null && team.getLastMatches() != null ? team.getLastMatches() : matches);
        } else {
            mCallback.teamNextMatchesReceived(-1L, mTeamUId, response, team != null && team.getNextMatches() != null ? team.getNextMatches() : matches);
        }
    }

    @Override
    public String getUrl() {
        if (mLastMatches) {
            // The path ends in the team id, e.g. stats_team_lastx/42 for the last matches of team
            // 42.
            return "stats_team_lastx/" + mTeamUId;
        } else {
            return "stats_team_nextx/" + mTeamUId;
        }
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return null;
    }

    @Override
    public String getSubIdent () {
        return null;
    }

    @Override
    public String getDataTrafficIdent () {
        return mLastMatches ? "stats_team_lastx" : "stats_team_nextx";
    }

    @Override
    public int getContentId () {
        return mTeamUId;
    }
}
