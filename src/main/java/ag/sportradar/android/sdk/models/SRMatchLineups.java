/*
 * Builds a soccer lineup from lineup JSON plus a player map keyed by player id. Starting players
 * come from "startinglineup.players" and substitutes from the top-level "substitutes" array; each
 * is created from its entry in the player map, stored in the shared cache and given its shirt
 * number. The formation defaults to "4-4-2", and the two lists are created before any parsing, so
 * they are never null. A JSONException stops parsing midway, keeping only the players added so
 * far.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchLineups extends SRObject {

    private static final long serialVersionUID = 1L;
    protected SRPlayer manager;
    protected boolean potencial;
    protected String formation = "4-4-2";
    protected List<SRPlayerSoccer> startingLineup;
    protected List<SRPlayerSoccer> substitutes;

    public SRMatchLineups(JSONObject lineupData, JSONObject playerList) {

        try {
            startingLineup = new ArrayList<SRPlayerSoccer>();
            substitutes = new ArrayList<SRPlayerSoccer>();
            JSONObject lineup = lineupData.optJSONObject("startinglineup");
            if (lineup != null && lineup.has("formation")) {
                formation = lineup.getString("formation");
            }

            SRCacheManager cacheManager = SRCacheManager.getInstance();
            if (lineup != null && lineup.has("players")) {

                JSONArray players = lineup.getJSONArray("players");
                for (int i = 0; i < players.length(); i++) {
                    JSONObject lineupPlayer = players.getJSONObject(i);
                    String playerId = lineupPlayer.getString("playerid");
                    // A player id missing from the player map throws, which ends parsing of all
                    // remaining players and the manager.
                    SRPlayerSoccer soccerPlayer = new SRPlayerSoccer(playerList.getJSONObject(playerId));
                    cacheManager.put(soccerPlayer.getPlayerId(), soccerPlayer);
                    // A missing shirt number becomes 0.
                    soccerPlayer.setShirtNumber(lineupPlayer.optInt("shirtnumber"));
                    startingLineup.add(soccerPlayer);
                }
            }

            // Substitutes are read from the root of the lineup data, not from inside
            // "startinglineup".
            if (lineupData.has("substitutes")) {
                JSONArray players = lineupData.getJSONArray("substitutes");
                for (int i = 0; i < players.length(); i++) {
                    JSONObject lineupPlayer = players.getJSONObject(i);
                    String playerId = lineupPlayer.getString("playerid");
                    SRPlayerSoccer soccerPlayer = new SRPlayerSoccer(playerList.getJSONObject(playerId));
                    cacheManager.put(soccerPlayer.getPlayerId(), soccerPlayer);
                    soccerPlayer.setShirtNumber(lineupPlayer.optInt("shirtnumber"));
                    substitutes.add(soccerPlayer);
                }
            }
            JSONObject managerJson = lineupData.optJSONObject("manager");
            if (managerJson != null) {
                manager = new SRPlayer(managerJson);
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "error while parsing match lineup. Details: " + e.getMessage());
        }

    }

    public SRMatchLineups(JSONObject lineupData, JSONObject playerList, SRPlayer manager, boolean potencial) {
        // The given manager replaces any manager parsed from JSON, even when it is null.
        this(lineupData, playerList);
        this.manager = manager;
        this.potencial = potencial;
    }

    public SRPlayer getManager() {
        return manager;
    }

    public String getFormation() {
        return formation;
    }

    public List<SRPlayerSoccer> getSubstitutes() {
        return substitutes;
    }

    public List<SRPlayerSoccer> getStartingLineup() {
        return startingLineup;
    }


}
