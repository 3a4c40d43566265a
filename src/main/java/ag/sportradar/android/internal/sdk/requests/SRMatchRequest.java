/*
 * Fetches one match and builds an SRMatch through the model factory, using the sport id read from
 * the data's _sid field. The match is stored in the shared cache under the requested match id and
 * passed to the model callback. When the request fails, the cached match for that id is passed
 * instead, which may be null. A null callback means nothing is reported.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.models.SRMatch;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchRequest extends SRJsonRequest {

    private ISRModelCallback<SRMatch> mCallback;
    private int mMatchId;
    private SRMatch match;

    public SRMatchRequest(int matchId, ISRModelCallback<SRMatch> callback) {
        mCallback = callback;
        mMatchId = matchId;
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;

        try {
            JSONObject jsonObj = mDoc.getJSONObject(Constants.jsonData);

            SRConstSports sportId = SRConstSports.parse(jsonObj.getInt("_sid"));
            // A JSONException from reading _sid or from the factory skips the cache put and leaves
            // match null for workCompleted.
            match = SRModelFactory.parseMatch(jsonObj, mDob, sportId);

            // Add to cache
            SRCacheManager.getInstance().put(mMatchId, match);
        }
        catch(JSONException e){
            Log.e(Constants.SRSDK_LOG, "Exception in SRMatchInfoRequest for match "+mMatchId+". Details: "+e.getMessage());
        }
        return true;
    }

    @Override
    public void workCompleted() {
        if(mCallback!=null){
            mCallback.modelReceived(match);
        }
    }

    @Override
    public void workFailed() {
        if(mCallback!=null){
            // Reads the cache rather than the match field, so a failed request can still report a
            // match cached by an earlier call.
            SRMatch match = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);
            mCallback.modelReceived(match);
        }
    }

    @Override
    public String getUrl() {
        // For match id 42 the path is "match_get/42".
        return "match_get/"+mMatchId;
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
        return "match_get";
    }

    @Override
    public int getContentId() {
        return mMatchId;
    }
}
