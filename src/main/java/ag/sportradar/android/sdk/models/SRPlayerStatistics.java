/*
 * Builds a player's statistics from one JSON response: the player, lookup tables of teams and
 * seasons keyed by their IDs, then a total and one SRPlayerTeamStatistics per entry under
 * stats.teams. Each team entry receives the team looked up by its key and the whole season table,
 * so IDs in stats must match the top-level teams and seasons objects. Any JSONException stops
 * parsing where it occurs and is only logged, leaving later fields null or the list partly filled.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents all registered statistics of a specific {@link SRPlayer player}.
 * Incorporates a list of {@link SRPlayerTeamStatistics} items and a summary of all items.
 * <p/>
 * <em>NOTE:</em> For individual statistics, check {@link SRPlayerTeamSeason}.
 */
public class SRPlayerStatistics extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected SRPlayer player;
    protected List<SRPlayerTeamStatistics> teamStatistics = new ArrayList<SRPlayerTeamStatistics>();
    protected SRPlayerStat total;

    public SRPlayerStatistics(JSONObject jsonData, SRConstSports sportId) {
        try {
            JSONObject playerStatsAllJson = jsonData.getJSONObject("player");
            player = new SRPlayer(playerStatsAllJson);

            // Teams are stored under getTeamUid, while the stats loop below looks them up by their
            // JSON key; an unknown key yields a null team.
            SparseArray<SRTeam> teams = new SparseArray<SRTeam>();
            if (jsonData.has("teams")) {
                JSONObject teamAllJson = jsonData.getJSONObject("teams");

                for (int i = 0; teamAllJson.names() != null && i < teamAllJson.names().length(); i++) {
                    // Each key is read with getInt, so it must be numeric, and is turned back into
                    // a string to fetch its object.
                    String teamKey = String.valueOf(teamAllJson.names().getInt(i));
                    JSONObject teamJson = teamAllJson.getJSONObject(teamKey);
                    SRTeam team = (SRTeam) SRModelFactory.parseTeam(teamJson, SRConstSports.SPORT_UNKNOWN);
                    teams.put(team.getTeamUid(), team);
                }
            }

            SparseArray<SRSeason> seasons = new SparseArray<SRSeason>();
            if (jsonData.has("seasons")) {
                JSONObject seasonsAllJson = jsonData.getJSONObject("seasons");

                for (int i = 0; seasonsAllJson.names() != null && i < seasonsAllJson.names().length(); i++) {
                    String seasonKey = String.valueOf(seasonsAllJson.names().getInt(i));
                    JSONObject seasonJson = seasonsAllJson.getJSONObject(seasonKey);
                    // Seasons here are parsed without sport, category or tournament.
                    SRSeason season = new SRSeason(seasonJson, null, null, null);
                    seasons.put(season.getSeasonId(), season);
                }
            }

            // The instanceof check skips a stats value that is present but not an object, such as
            // an array or JSON null.
            if (jsonData.has("stats") && (jsonData.get("stats") instanceof JSONObject)) {
                JSONObject statsJson = jsonData.getJSONObject("stats");

                // Once stats is present, total is required; without it a JSONException ends
                // parsing before any team statistics are added.
                total = new SRPlayerStat(statsJson.getJSONObject("total"), sportId);
                if (statsJson.has("teams")) {
                    JSONObject teamStatsAllJson = statsJson.getJSONObject("teams");
                    for (int i = 0; teamStatsAllJson.names() != null && i < teamStatsAllJson.names().length(); i++) {
                        int teamId = teamStatsAllJson.names().getInt(i);
                        String teamKey = String.valueOf(teamId);
                        JSONObject teamStatJson = teamStatsAllJson.getJSONObject(teamKey);
                        JSONObject seasonStatsJson = teamStatJson.getJSONObject("seasons");

                        // The same season table is passed to every team entry, which resolves its
                        // own season keys against it.
                        teamStatistics.add(new SRPlayerTeamStatistics(seasonStatsJson, player, teams.get(teamId), seasons));
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRPlayerStatistics. Details: " + e.getMessage());
        }
    }

    /**
     * Gets the list of {@link SRPlayerTeamStatistics}.
     *
     * @return Team statistics.
     */
    public List<SRPlayerTeamStatistics> getTeamStatistics() {
        return teamStatistics;
    }

    /**
     * Gets the summary of each team.
     *
     * @return Summary statistics
     */
    public SRPlayerStat getTotal() {
        return total;
    }
}
