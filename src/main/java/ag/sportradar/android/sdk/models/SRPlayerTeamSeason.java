package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents statistics of a single {@link SRPlayer} for a certain {@link SRSeason}.
 *
 * @see SRPlayerRole for team(s) association
 */
public class SRPlayerTeamSeason extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected SRPlayer player;
    protected SRSeason season;
    protected Map<SRTeam, SRPlayerStat> teamStats;
    protected SRPlayerStat totalStats;

    /**
     * season and its sport must be non-null, because the sport id selects the stat set. Team ids
     * missing from teams map to a null key and overwrite each other there.
     */
    public SRPlayerTeamSeason(JSONObject jsonData, SRSeason season, SparseArray<SRTeam> teams) {
        this.season = season;

        try {
            player = new SRPlayer(jsonData.getJSONObject("player"));
            totalStats = new SRPlayerStat(jsonData.getJSONObject("total"), season.getSport().getSportId());

            // Created only after player and total parse. If either fails, teamStats stays null.
            teamStats = new HashMap<SRTeam, SRPlayerStat>();
            JSONObject statsJson = jsonData.getJSONObject("teams");
            for (int i = 0; statsJson.names() != null && i < statsJson.names().length(); i++) {
                int teamId = statsJson.names().getInt(i);
                SRPlayerStat stat = new SRPlayerStat(statsJson.getJSONObject(String.valueOf(teamId)), season.getSport().getSportId());
                teamStats.put(teams.get(teamId), stat);
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRPlayerTeamSeason. Details: " + e.getMessage());
        }
    }

    /**
     * Holds a single season's stat as the total. teamStats stays null.
     */
    public SRPlayerTeamSeason(SRSeason season, SRPlayer player, SRPlayerStat stat) {
        this.season = season;
        this.player = player;
        this.totalStats = stat;
    }

    /**
     * Gets the associated {@link SRSeason}.
     *
     * @return Season
     */
    public SRSeason getSeason() {
        return season;
    }

    /**
     * Gets the corresponding {@link SRPlayer}.
     *
     * @return The player
     */
    public SRPlayer getPlayer() {
        return player;
    }

    /**
     * Gets the team statistics of this {@link SRPlayerTeamSeason}.
     *
     * @return Team statistics
     */
    public Map<SRTeam, SRPlayerStat> getTeamStats() {
        return teamStats;
    }

    /**
     * Gets the overall statistics of this {@link SRPlayerTeamSeason}.
     *
     * @return Overall statistics
     */
    public SRPlayerStat getTotalStatistics() {
        return totalStats;
    }
}
