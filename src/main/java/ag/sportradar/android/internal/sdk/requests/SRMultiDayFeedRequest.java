/*
 * Fetches matches for a range of days and passes them to the match-list callback as one flat list.
 * The response data is parsed in one of two shapes, chosen by the sign of mStartDay. For a
 * negative value the data is an object keyed by day number; otherwise it is an array whose
 * positions count days from mStartDay. The request is not cancelable and uses a content id of 0.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRFullResponseParser;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.android.sdk.models.SRMatch;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRMultiDayFeedRequest extends SRJsonRequest {
    /**
     * Taken from the constructor's days_back argument. It is also the first path segment of the
     * URL and the base day for array data.
     */
    private int mStartDay = 0;
    private int mEndDay = 0;

    private ISRMatchListCallback mCallback;
    private List<SRMatch> matches;

    public SRMultiDayFeedRequest(int days_back, int days_forward,  ISRMatchListCallback callback){
        mCallback = callback;
        this.mStartDay = days_back;
        this.mEndDay = days_forward;
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;

        try {
            // A fresh list on each parse. If a JSONException stops parsing, matches already added
            // are still reported.
            matches = new ArrayList<SRMatch>();
            if(mStartDay < 0){
                JSONObject jsonObj = mDoc.getJSONObject(Constants.jsonData);

                // Each key of the data object is parsed with Integer.parseInt and used as the day
                // for the matches in its array.
                for (int i = 0; jsonObj.names() != null && i < jsonObj.names().length(); i++) {
                    String date = jsonObj.names().getString(i);
                    JSONArray jsonArr = jsonObj.getJSONArray(date);
                    matches.addAll(
                            SRFullResponseParser.parse(Integer.parseInt(date), mDob, jsonArr));
                }
            }
            else{
                JSONArray jsonArr = mDoc.getJSONArray(Constants.jsonData);

                // Element i belongs to day mStartDay + i: with mStartDay 2, elements 0 and 1 go to
                // days 2 and 3.
                for (int i = 0; i < jsonArr.length(); i++) {
                    matches.addAll(
                            SRFullResponseParser.parse(mStartDay + i, mDob, jsonArr.getJSONArray(i)));
                }
            }
        }
        catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error in SRMultiDayFeedRequest for range "+mStartDay+" - "+mEndDay+". Details: "+e.getMessage());
        }
        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.fullUpdateReceived(matches, null);
    }

    @Override
    public String getUrl() {
        // For days_back 1 and days_forward 3 the path is "event_multiday/1/3".
        return "event_multiday/"+ mStartDay +"/"+ mEndDay;
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public String getMainIdent() {
        return "matchlist";
    }

    @Override
    public String getSubIdent() {
        return "event_multiday";
    }

    @Override
    public int getContentId() {
        return 0;
    }
}
