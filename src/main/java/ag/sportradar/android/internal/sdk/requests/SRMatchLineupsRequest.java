/*
 * Fetches the lineups of one match and passes them to the match-details callback. Home and away
 * lineups are built from the response's data object, using its shared players object. When either
 * side lacks a starting lineup and the data has a previous block, lineups from that block replace
 * each side it covers, keeping any manager already parsed. parseJSON sets the two lineup fields
 * that workCompleted reports, so they stay null unless parsing reached them. On failure, the
 * lineups of the cached match with the same id are reported instead.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchLineups;
import ag.sportradar.android.sdk.models.SRPlayer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchLineupsRequest extends SRJsonRequest {

    private ISRMatchDetailsCallback mCallback;
    private int mMatchId;
    private SRMatchLineups homeLineups;
    private SRMatchLineups awayLineups;

    public SRMatchLineupsRequest(int matchId, ISRMatchDetailsCallback callback) {
        mCallback = callback;
        mMatchId = matchId;
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;
        try{
            JSONObject jsonObj = mDoc.getJSONObject(Constants.jsonData);

            JSONObject players = jsonObj.optJSONObject("players");
            // Without players no lineup can be built, so both sides stay null while the response
            // is still accepted.
            if(players == null){
                return true;
            }

            JSONObject home = jsonObj.optJSONObject("home");
            if(home != null) {
                homeLineups = new SRMatchLineups(home, players);
            }

            JSONObject away = jsonObj.optJSONObject("away");
            if(away != null) {
                awayLineups = new SRMatchLineups(away, players);
            }

            // fall back to the previous lineups when a starting lineup is not yet known
            if((homeLineups == null || homeLineups.getStartingLineup().size() == 0 ||
                    awayLineups == null || awayLineups.getStartingLineup().size() == 0) && jsonObj.has("previous")){
                // The fallback runs if either side is missing or has an empty starting lineup, but
                // it rebuilds every side present in previous. With 11 home starters and 0 away
                // starters, both sides are replaced when previous holds home and away.
                JSONObject previous = jsonObj.getJSONObject("previous");

                JSONObject homePrevious = previous.optJSONObject("home");
                if(homePrevious != null) {
                    SRPlayer manager = null;
                    if(homeLineups != null){
                        manager = homeLineups.getManager();
                    }
                    // The manager from the current home lineup goes into the lineup built from
                    // previous data; it is null when no current home lineup was parsed.
                    homeLineups = new SRMatchLineups(homePrevious, players, manager, true);
                }

                JSONObject awayPrevious = previous.optJSONObject("away");
                if(awayPrevious != null) {
                    SRPlayer manager = null;
                    if(awayLineups != null){
                        manager = awayLineups.getManager();
                    }
                    awayLineups = new SRMatchLineups(awayPrevious, players, manager, true);
                }
            }

        }
        catch(JSONException e){
            Log.e(Constants.SRSDK_LOG, "error while parsing match lineups response. Details: " + e.getMessage());
        }
        // Returns true even after a JSONException, so a malformed response is still accepted with
        // whatever fields were set before the error.
        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.matchLineupsReceived(mDob, mMaxAge, mMatchId, response, homeLineups, awayLineups);
    }

    @Override
    public void workFailed() {
        SRMatch match = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);
        // Passes -1 and 10 in place of the response's dob and max age. It also passes the cached
        // match's lineups, or null for both when no match with this id is cached.
        mCallback.matchLineupsReceived(-1L, 10, mMatchId, response,
                match != null ? match.getHomeLineup() : null,
                match != null ? match.getAwayLineup() : null);
    }

    @Override
    public String getUrl() {
        // For match id 42 the path is "match_squads/42".
        return "match_squads/"+mMatchId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "match";
    }

    @Override
    public String getSubIdent() {
        return "match_squads";
    }

    @Override
    public int getContentId() {
        return mMatchId;
    }
}
