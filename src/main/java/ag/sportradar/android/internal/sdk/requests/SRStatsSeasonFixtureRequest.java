/*
 * Loads season metadata for one season and builds an SRSeason from the data object's season entry,
 * attaching the sport, category and tournament given at construction. parseJSON stores the result
 * in season. Both workCompleted and workFailed pass that field to seasonFixturesReceived, so the
 * callback gets null when no season object was present or parsing threw first. Requests are tagged
 * as tournament content, keyed by the tournament's id.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSeason;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Season request for parsing season fixture.
 */
public class SRStatsSeasonFixtureRequest extends SRJsonRequest {
    private int mSeasonId;
    private SRSport mSport;
    private SRCategory mCategory;
    private SRTournament mTournament;
    private ISRTournamentCallback mCallback;

    /**
     * Stays null unless parseJSON finds a season object.
     */
    private SRSeason season;

    public SRStatsSeasonFixtureRequest(int mSeasonId, SRSport mSport, SRCategory mCategory, SRTournament mTournament, ISRTournamentCallback mCallback) {
        super();
        this.mSeasonId = mSeasonId;
        this.mSport = mSport;
        this.mCategory = mCategory;
        this.mTournament = mTournament;
        this.mCallback = mCallback;
    }
    
    @Override
    public boolean parseJSON(JSONObject jsonObject) {
        if (!super.parseJSON(jsonObject)) {
            return false;
        }

        try {
            JSONObject node  = mDoc.getJSONObject(Constants.jsonData);

            // The instanceof check skips a season key that holds something other than an object,
            // such as a JSON null, and leaves season null instead of throwing.
            if (node.has("season") && node.get("season") instanceof JSONObject) {
                JSONObject jsonSeason = node.getJSONObject("season");
                season = new SRSeason(jsonSeason, mSport, mCategory, mTournament);
            }
        } catch (JSONException ex) {
            // The error is logged and true is still returned, so the callback runs with season
            // unset.
            Log.e(Constants.SRSDK_LOG, "Exception in SRSeasonFixtureRequest for season " + mSeasonId + ". Details: " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted () {
        mCallback.seasonFixturesReceived(mSeasonId, season, null, null);
    }

    @Override
    public void workFailed() {
        mCallback.seasonFixturesReceived(mSeasonId, season, null, null);
    }

    @Override
    public String getUrl() {
        // The request uses the season meta path, e.g. stats_season_meta/1234 for season 1234.
        return "stats_season_meta/" + mSeasonId;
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
    public String getSubIdent () {
        return "stats_season_fixtures";
    }

    @Override
    public int getContentId () {
        // Requires a non-null mTournament. Calling this with a null tournament throws.
        return mTournament.getTournamentId();
    }
}
