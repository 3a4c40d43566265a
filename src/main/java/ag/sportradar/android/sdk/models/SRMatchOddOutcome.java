/*
 * Parses one odds outcome; the four keys are all required, and the first missing or mistyped one
 * is logged and leaves it and every later field at 0 or null.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchOddOutcome extends SRObject {

    private static final long serialVersionUID = 1L;
    protected int id;
    protected String name;
    protected float odds;
    protected String tbid;

    public SRMatchOddOutcome(JSONObject jsonData) {
        try {
            id = jsonData.getInt("id");
            name = jsonData.getString("name");
            // The double value is narrowed to float, so very precise odds may lose digits.
            odds = (float) jsonData.getDouble("odds");
            tbid = jsonData.getString("tbid");

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchOddOutcome. Details: " + e.getMessage());

        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getOdds() {
        return odds;
    }

    public String getTbid() {
        return tbid;
    }
}
