package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yellow & red card count for a player.
 */
public class SRSoccerCardCount extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected int yellowCount;
    protected int redCount;

    /**
     * Both counts are required. If "yellow_count" fails, "red_count" is not read and both stay 0.
     */
    public SRSoccerCardCount(JSONObject jsonData) {
        try {
            this.yellowCount = jsonData.getInt("yellow_count");
            this.redCount = jsonData.getInt("red_count");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRSoccerCardCount. Details: " + e.getMessage());
        }
    }

    /**
     * Gets the red card count.
     *
     * @return The red card count
     */
    public int getRedCount() {
        return redCount;
    }

    /**
     * Gets the yellow card count.
     *
     * @return The yellow card count
     */
    public int getYellowCount() {
        return yellowCount;
    }
}
