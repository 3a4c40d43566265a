/*
 * Fetches a live table by its id and reports its rows to the match-details callback, one
 * SRLiveTableItem per entry of the data object's tablerows array. The item list is created in the
 * constructor, so the callback gets an empty list rather than null when no rows were parsed. The
 * request is filed under the match id, while the URL uses the live table id.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRLiveTableItem;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchLiveTableRequest extends SRJsonRequest {
    /**
     * Reported as the max age in workCompleted in place of the response's own mMaxAge.
     */
    private static final int LIVETABLE_CUSTOM_MAXAGE = 60;

    private ISRMatchDetailsCallback mCallback;
    private int mLivetableId;
    private List<SRLiveTableItem> liveTableItems;
    private int matchId;

    public SRMatchLiveTableRequest(int matchId, int livetableId, ISRMatchDetailsCallback callback) {
        mLivetableId = livetableId;
        mCallback = callback;
        this.matchId = matchId;

        liveTableItems = new ArrayList<SRLiveTableItem>();
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;

        try {
            JSONObject jsonObj = mDoc.getJSONObject(Constants.jsonData);
            JSONArray tablerows = jsonObj.getJSONArray("tablerows");

            for (int i = 0; i < tablerows.length(); i++) {
                JSONObject item = tablerows.getJSONObject(i);
                SRLiveTableItem liveTableItem = new SRLiveTableItem(item);
                liveTableItems.add(liveTableItem);
            }

        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Exception in SRMatchLiveTableRequest for liveTableId " + mLivetableId + ". Details: " + e.getMessage());
        }
        // A JSONException stops the loop, yet true is returned, so rows parsed before the error
        // are still reported.
        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.liveTableReceived(mDob, LIVETABLE_CUSTOM_MAXAGE, mLivetableId, liveTableItems);
    }

    @Override
    public void workFailed() {

    }

    @Override
    public String getUrl() {
        // For live table id 7 the path is "table_livetable/7".
        return "table_livetable/" + mLivetableId;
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
        return "table_livetable";
    }

    @Override
    public int getContentId() {
        return matchId;
    }
}
