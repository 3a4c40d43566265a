/*
 * Turns a corner-side JSON object into a display name and a left, right or unknown enum value. A
 * parse failure is only logged, so the object can still exist with some fields unset.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstCornerSide;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRSoccerCornerSide extends SRObject {

    private static final long serialVersionUID = 1L;
    protected String name;
    protected SRConstCornerSide id;

    public SRSoccerCornerSide(JSONObject jsonObject){

        try {
            // A missing "side" key gives an empty string rather than null.
            name = jsonObject.optString("side","");
            // A missing "sideid" throws here, so id stays null while name is already filled.
            String tempId = jsonObject.getString("sideid");
            // Matching is exact and case-sensitive: any other spelling, such as "right", falls
            // through to CORNERSIDE_UNKNOWN.
            if ("Right".equals(tempId)) {
                id = SRConstCornerSide.CORNERSIDE_RIGHT;
            } else if ("Left".equals(tempId)) {
                id = SRConstCornerSide.CORNERSIDE_LEFT;
            } else {
                id = SRConstCornerSide.CORNERSIDE_UNKNOWN;
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRSoccerCornerSide. Details: " + e.getMessage());
        }
    }

    public SRConstCornerSide getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
