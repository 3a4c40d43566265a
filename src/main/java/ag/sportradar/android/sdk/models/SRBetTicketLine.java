package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstBetSettlingStatus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bet ticket line.
 * Holds a match, the selected market and its odds.
 */
public class SRBetTicketLine extends SRObject {
    /**
     * Lines are parsed from JSON only. A JSONException stops parsing at the failing key: fields
     * read before it keep their values, later ones stay at defaults, and the object is still
     * built.
     */
    private static final long serialVersionUID = 1L;

    protected int matchId;

    protected SRMatch match;

    protected String marketId;

    protected float odds;

    protected String metaData;

    protected String selection;

    protected String winningSelection;

    protected SRConstBetSettlingStatus settlingStatus;

    protected Map<String, String> displayOdds = new HashMap<String, String>();

    /**
     * Bet ticket line constructor
     * @param jsonData Json data
     */
    public SRBetTicketLine(JSONObject jsonData) {

        try {
            // marketId
            if (jsonData.has("marketId")) {
                String tempMarketId = jsonData.getString("marketId");
                // Only the part after the last slash is kept, so "a/b/123" gives "123". A value
                // without a slash gives lastIndexOf -1, and +1 = 0 keeps the whole string.
                marketId = tempMarketId.substring(tempMarketId.lastIndexOf("/") + 1).trim();
            }

            // matchId
            if (jsonData.has("eventId")) {
                String tempMatchId = jsonData.getString("eventId");
                // A non-numeric tail throws NumberFormatException. The catch below only handles
                // JSONException, so that error leaves the constructor.
                matchId = Integer.parseInt(tempMatchId.substring(tempMatchId.lastIndexOf("/") + 1).trim());
            }

            // This lookup runs even when eventId is absent, in which case matchId is still 0.
            match = SRCacheManager.getInstance().get(SRMatch.class, matchId);

            // odds
            odds = (float) jsonData.getDouble("odds");

            // metaData
            metaData = jsonData.optString("metaData");

            // selection id
            if (jsonData.has("selectionId")) {
                String tempSelection = jsonData.getString("selectionId");
                selection = tempSelection.substring(tempSelection.lastIndexOf("/") + 1).trim();
            }

            // winning selection id
            if (jsonData.has("winningSelection")) {
                String tempWinningSelection = jsonData.getString("winningSelection");
                winningSelection = tempWinningSelection.substring(tempWinningSelection.lastIndexOf("/") + 1).trim();
            }

            if (jsonData.has("settlingStatus")) {
                settlingStatus = SRConstBetSettlingStatus.parse(jsonData.getString("settlingStatus"));
            }

            // displayOdds
            JSONArray displayOddsArray = jsonData.getJSONArray("displayOdds");
            if (displayOddsArray != null) {
                for (int i = 0; i < displayOddsArray.length(); i++) {
                    JSONObject jsonObject = displayOddsArray.getJSONObject(i);

                    String key = jsonObject.getString("key");
                    String value = jsonObject.getString("value");

                    displayOdds.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error parsing SRBetTicketLine. Details: " + e.getMessage());
        }
    }

    /**
     * get match id
     * @return Match id
     */
    public int getMatchId() {
        return matchId;
    }

    /**
     * get match object
     * @return match object
     */
    public SRMatch getMatch() {
        return match;
    }

    /**
     * Set match object that is connected to this bet ticket line.
     * Match and matchId contents have to match.
     * @param match SRMatch object
     */
    public void setMatch(SRMatch match) {
        // A null or mismatching match is only logged and the current match stays as it is.
        if (match == null || matchId != match.getMatchId()) {
            Log.e(Constants.SRSDK_LOG, "Match ID doesn't match with input match object.");
        }
        else {
            this.match = match;
        }
    }

    /**
     * get market id
     * @return Market id
     */
    public String getMarketId() {
        return marketId;
    }

    /**
     * get odds
     * @return Odds value
     */
    public float getOdds() {
        return odds;
    }

    /**
     * Get meta data
     * @return Meta data
     */
    public String getMetaData() {
        return metaData;
    }

    /**
     * Get selection id
     * @return Selection id
     */
    public String getSelection() {
        return selection;
    }

    /**
     * winning selection id
     * @return Winning selection id
     */
    public String getWinningSelection() {
        return winningSelection;
    }

    /**
     * Get bet settling status
     * @return Bet settling status
     */
    public SRConstBetSettlingStatus getSettlingStatus() {
        return settlingStatus;
    }

    /**
     * Get display odds
     * @return Display odds
     */
    public Map<String, String> getDisplayOdds() {
        // Returns the live map, so callers' changes alter this line.
        return displayOdds;
    }
}
