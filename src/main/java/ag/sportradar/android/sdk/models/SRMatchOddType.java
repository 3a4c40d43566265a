/*
 * Parses an odds type from the same JSON object as its odds entry: the numeric type id is mapped
 * to a constant, the name is required and the short name is optional. A missing id or name is
 * logged and leaves the remaining fields null.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstMatchOddType;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchOddType extends SRObject {

    private static final long serialVersionUID = 1L;
    protected SRConstMatchOddType oddstypeid;
    protected String name;
    protected String shortName;

    public SRMatchOddType(JSONObject jsonData) {
        try {
            int id = jsonData.getInt("oddstypeid");
            // The numeric id is turned into a constant through SRConstMatchOddType.parse.
            oddstypeid = SRConstMatchOddType.parse(id);
            name = jsonData.getString("oddstype");
            // optString yields an empty string instead of null when the short name is missing.
            shortName = jsonData.optString("oddstypeshort");
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "JSON parsing error in SRMatchOddType. Details: " + e.getMessage());
        }
    }

    public SRConstMatchOddType getId() {
        return oddstypeid;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
