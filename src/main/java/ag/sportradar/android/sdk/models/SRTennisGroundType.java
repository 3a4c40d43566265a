package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstTennisGroundType;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SRTennisGroundType represents the data model for the tennis ground type.
 *
 */
public class SRTennisGroundType extends SRObject {
    /**
     * Serializable version number.
     */
    private static final long serialVersionUID = 1L;

    protected SRConstTennisGroundType type;
    protected String name;

    /**
     * Instantiates a new tennis ground type.
     *
     * @param jsonData the JSON object that contains the data
     */
    public SRTennisGroundType(JSONObject jsonData) {
        // If mainid is missing, type stays null and name is never read. If only name is missing,
        // type is already set.
        try {
            type = parseGroundType(jsonData.getInt("mainid"));
            name = jsonData.getString("name");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRTennisGroundType. Details: " + e.getMessage());
        }
    }

    /**
     * Ids 1 to 4 map to clay, hardcourt, indoor and grass. Any other value, including 0 or
     * negatives, gives UNKNOWN rather than null.
     */
    private SRConstTennisGroundType parseGroundType(int mainid) {
        return mainid == 1 ? SRConstTennisGroundType.TENNIS_GROUND_TYPE_CLAY :
                mainid == 2 ? SRConstTennisGroundType.TENNIS_GROUND_TYPE_HARDCOURT :
                mainid == 3 ? SRConstTennisGroundType.TENNIS_GROUND_TYPE_INDOOR :
                mainid == 4 ? SRConstTennisGroundType.TENNIS_GROUND_TYPE_GRASS :
                        SRConstTennisGroundType.TENNIS_GROUND_TYPE_UNKNOWN;
    }

    /**
     * Gets the ground type.
     *
     * @return the type
     */
    public SRConstTennisGroundType getType() {
        return type;
    }

    /**
     * Gets the name of the tennis ground type.
     *
     * @return the name of the tennis ground type
     */
    public String getName() {
        return name;
    }
}
