/*
 * Describes which situation one team is in during a match, mapping the JSON "situation" text to a
 * constant while keeping the raw text. The match is exact and case sensitive: "safe", "attack" and
 * "dangerous" each have a constant, and any other text becomes SITUATION_INVALID. The team is set
 * before parsing, so it survives a parse error. A missing "situation" key is logged and leaves
 * both the constant and the name null rather than invalid.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstMatchSituation;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchSituation extends SRObject {

    private static final long serialVersionUID = 1L;
    protected SRTeamBase team;
    protected SRConstMatchSituation situation;
    protected String situtationName;

    public SRMatchSituation(JSONObject jsonObject, SRTeamBase team) {
        this.team = team;
        try {
            situtationName = jsonObject.getString("situation");
            // Calling equals on the literal keeps these comparisons from throwing on a null name.
            if ("safe".equals(situtationName)) {
                situation = SRConstMatchSituation.SITUATION_SAFE;
            } else if ("attack".equals(situtationName)) {
                situation = SRConstMatchSituation.SITUATION_ATTACKING;
            } else if ("dangerous".equals(situtationName)) {
                situation = SRConstMatchSituation.SITUATION_DANGEROUS;
            } else {
                situation = SRConstMatchSituation.SITUATION_INVALID;
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "error while parsing SRMatchSituation. Details: " + e.getMessage());
        }
    }

    public SRTeamBase getTeam() {
        return team;
    }

    public SRConstMatchSituation getSituation() {
        return situation;
    }

    public String getSitutationName() {
        return situtationName;
    }



}
