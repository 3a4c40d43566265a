package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a list of {@link SRPlayerTeamSeason} for a certain {@link SRPlayer} for a specific {@link SRTeam team}.
 */
public class SRPlayerTeamStatistics extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected SRPlayer player;
    protected SRTeam team;
    protected List<SRPlayerTeamSeason> seasons;
    protected SRPlayerStat total;


    /**
     * jsonData maps numeric season ids to stat objects. team must be non-null because its sport
     * sets up the totals.
     */
    public SRPlayerTeamStatistics(JSONObject jsonData, SRPlayer player, SRTeam team, SparseArray<SRSeason> seasonsMap) {
        this.player = player;
        this.team = team;

        try {
            seasons = new ArrayList<SRPlayerTeamSeason>();

            // Zero-filled accumulator that every season below is added into.
            total = new SRPlayerStat(team.getSportId());

            for (int i = 0; i < jsonData.length(); i++) {
                int seasonId = jsonData.names().getInt(i);
                String seasonKey = String.valueOf(seasonId);
                JSONObject seasonStatsJson = jsonData.getJSONObject(seasonKey);

                SRPlayerStat stat = new SRPlayerStat(seasonStatsJson, team.getSportId());
                // Running sum across seasons, e.g. 4 goals then 6 goals gives 10. Non-positive
                // values are not added.
                total.appendStats(stat);
                // seasonsMap.get gives null for a season id that was not listed.
                seasons.add(new SRPlayerTeamSeason(seasonsMap.get(seasonId), player, stat));
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRPlayerTeamStatistics. Details: " + e.getMessage());
        }
    }

    /**
     * Gets the {@link SRTeam} associated with this {@link SRPlayerTeamStatistics}.
     *
     * @return Team
     */
    public SRTeam getTeam() {
        return team;
    }

    /**
     * Gets the list of {@link SRPlayerTeamSeason} items.
     *
     * @return List of seasons
     */
    public List<SRPlayerTeamSeason> getSeasons() {
        return seasons;
    }

    /**
     * Gets the {@link SRPlayerStat total stats} of this {@link SRPlayerTeamStatistics} object.
     *
     * @return Total stats
     */
    public SRPlayerStat getTotal() {
        return total;
    }
}
