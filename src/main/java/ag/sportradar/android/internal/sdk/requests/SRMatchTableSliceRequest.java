/*
 * Fetches the table slice for one match, wraps the data object in an SRMatchTableComparison and
 * passes it to the match-details callback. The data object is read with optJSONObject, so a
 * missing one leaves comparisonItem null and no JSONException is caught here.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRMatchTableComparison;

import org.json.JSONObject;

public class SRMatchTableSliceRequest extends SRJsonRequest {

    private ISRMatchDetailsCallback mCallback;
    private int mMatchId;
    private SRMatchTableComparison comparisonItem;

    public SRMatchTableSliceRequest(int matchId, ISRMatchDetailsCallback callback) {
        mCallback = callback;
        mMatchId = matchId;
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;

        JSONObject jsonObj = mDoc.optJSONObject(Constants.jsonData);
        if(jsonObj != null){
            comparisonItem = new SRMatchTableComparison(jsonObj);
        }
        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.matchTableSlice(mDob, mMaxAge, mMatchId, response, this.comparisonItem);
    }

    @Override
    public void workFailed() {
        // Reports no comparison, with -1 and 10 in place of dob and max age.
        mCallback.matchTableSlice(-1L, 10, mMatchId, response, null);
    }

    @Override
    public String getUrl() {
        // For match id 42 the path is "stats_match_tableslice/42".
        return "stats_match_tableslice/"+mMatchId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "match";
    }

    @Override
    public String getSubIdent() {
        return "stats_match_tableslice";
    }

    @Override
    public int getContentId() {
        return mMatchId;
    }
}
