/*
 * Loads the facts for one player from "stats_player_facts/<id>", parsing roles, statistics and the
 * player from one data object. The sport comes from the first role that has a team, and it steers
 * both the statistics parse and whether the player is built as SRPlayerSoccer. On failure the
 * callback gets the cached player when the cache holds one, otherwise whatever was parsed.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRPlayerRole;
import ag.sportradar.android.sdk.models.SRPlayerSoccer;
import ag.sportradar.android.sdk.models.SRPlayerStatistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRPlayerFactsRequest extends SRJsonRequest {

    private int mPlayerId;
    private ISRPlayerCallback mCallback;

    // Retrieved data
    private SRPlayerStatistics playerStatistics;
    /**
     * Null until parseJSON reaches the roles array, so workFailed may pass null.
     */
    private List<SRPlayerRole> playerRoles;
    private SRPlayer player;

    public SRPlayerFactsRequest(int playerId, ISRPlayerCallback callback) {
        mPlayerId = playerId;
        mCallback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject json) {

        if (!super.parseJSON(json))
            return false;

        try {

            JSONObject data = mDoc.getJSONObject(Constants.jsonData);
            // Stays SPORT_UNKNOWN when no role has a team, for example with an empty roles array;
            // statistics are then parsed with the unknown sport.
            SRConstSports sportId = SRConstSports.SPORT_UNKNOWN;

            playerRoles = new ArrayList<>();
            JSONArray rolesJson = data.getJSONArray("roles");
            for (int i=0;i<rolesJson.length();i++) {

                JSONObject roleJson = rolesJson.getJSONObject(i);
                SRPlayerRole role = new SRPlayerRole(roleJson);

                // take the sport from the team of the first role that has one
                if (role.getTeam() != null && sportId == SRConstSports.SPORT_UNKNOWN)
                {
                    sportId = role.getTeam().getSportId();
                }

                playerRoles.add(role);
            }

            // Built only after the roles loop because it needs the sport found there.
            playerStatistics = new SRPlayerStatistics(data, sportId);

            // "player" is optional; without it player stays null in the callback.
            if (data.has("player")) {
                if (sportId == SRConstSports.SPORT_SOCCER)
                    player = new SRPlayerSoccer(data.getJSONObject("player"));
                else
                    player = new SRPlayer(data.getJSONObject("player"));
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Exception in SRPlayerFactsRequest for player " + mPlayerId + ". Details: " + e.getMessage());
        }

        // Returns true even after a JSON error, so fields can be partly set, for example roles
        // filled while statistics are still null.
        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.playerStatsReceived(mPlayerId, player, playerRoles, playerStatistics);
    }

    @Override
    public void workFailed() {
        // In case of error we still return data from cache (if there's something in the cache available)
        SRPlayer cachedPlayer = SRCacheManager.getInstance().get(SRPlayer.class, mPlayerId);

        if (cachedPlayer != null)
        {
            // Prefers the cached roles and falls back to the freshly parsed ones when the cache
            // has none; statistics always come from the cache in this branch.
            mCallback.playerStatsReceived(mPlayerId, cachedPlayer, cachedPlayer.getPlayerRoles() != null ? cachedPlayer.getPlayerRoles() : playerRoles, cachedPlayer.getPlayerStatistics());
        }
        else
        {
            // cachedPlayer is null here, so the callback gets a null player along with any roles
            // or statistics parsed before the failure.
            mCallback.playerStatsReceived(mPlayerId, cachedPlayer, playerRoles, playerStatistics);
        }
    }

    @Override
    public String getUrl() {
        return "stats_player_facts/" + mPlayerId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "player";
    }

    @Override
    public String getSubIdent() {
        return "stats_player_facts";
    }

    @Override
    public int getContentId() {
        // Content id is the player id, paired with the "player" and "stats_player_facts" idents.
        return mPlayerId;
    }
}
