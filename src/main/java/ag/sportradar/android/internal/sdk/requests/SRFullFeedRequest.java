/*
 * Requests the full event feed for one day and turns its data array into SRMatch objects through
 * SRFullResponseParser. workCompleted passes mDob, the day, the raw response, the match list and
 * mException to the callback. When the debug feed is on, the URL switches to a fixed endpoint that
 * does not depend on the day.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.common.SRFullResponseParser;
import ag.sportradar.android.internal.sdk.interfaces.ISRRequestFullUpdateCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRMatch;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRFullFeedRequest extends SRJsonRequest {
	
	private int mDay = 0;
	private ISRRequestFullUpdateCallback mCallback;
	/**
	 * Starts empty and is replaced as a whole by the parser's result.
	 */
	private List<SRMatch> matches;

    public SRFullFeedRequest (int day, ISRRequestFullUpdateCallback listener) {
        mCallback = listener;
        mDay = day;
        this.matches = new ArrayList<SRMatch>(); 
    }

	@Override
	public boolean parseJSON(JSONObject result) {
		if (!super.parseJSON(result)) {
            return false;
        }
		
		try {
			JSONArray fullFeedArray = mDoc.getJSONArray(Constants.jsonData);

			// If a JSONException is thrown, the previous list, the empty one from the constructor,
			// is kept and true is still returned.
			this.matches = SRFullResponseParser.parse(mDay, mDob,fullFeedArray);
		} catch (JSONException e) {
			 Log.e(Constants.SRSDK_LOG, "Error in SRFullFeedRequest for day " + mDay + ". Details: " + e.getMessage());
		}
		
		return true;
	}

	@Override
	public void workCompleted() {
		mCallback.onDataReceived(mDob, mDay, response, this.matches,mException);		
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return null;
	}

	@Override
	public int getContentId() {		
		return 0;
	}

	@Override
	public String getUrl() {
		String url;
        // Example: day 1 with a configured service id "xyz" gives "event_fullfeed/1/xyz".
        if(!SRConfigManager.getInstance().isDebugFeed()){
            url = String.format("event_fullfeed/%d/%s", mDay,SRConfigManager.getInstance().getConfiguration().getServiceId());
        }else{
            url = "liveodds_upcoming";
        }

		return url;
	}
	
	@Override
	public String getDataTrafficIdent() {
		// Day 0 is labelled as today in the data-traffic identifier; any other day shares the
		// plain label.
		return (mDay != 0) ? "event_fullfeed" : "event_fullfeed (today)";
	}

	@Override
	public boolean cancelable() {
		return false;
	}


}
