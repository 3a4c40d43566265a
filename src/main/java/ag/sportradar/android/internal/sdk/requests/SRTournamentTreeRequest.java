/*
 * Loads the tournament tree for the configured service and hands it to a single-data callback.
 * parseJSON builds an SRTournamentStructure from the "data" array. workCompleted passes that
 * structure together with mException to the callback. workFailed passes null. The URL comes from
 * the service id in SRConfigManager, and the result is cached for one week under a key made from
 * that URL.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISRSingleDataCallback;
import ag.sportradar.android.sdk.models.SRTournamentStructure;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentTreeRequest extends SRJsonRequest {

    private ISRSingleDataCallback<SRTournamentStructure> mCallback;
    private SRTournamentStructure tournamentStructure;

    public SRTournamentTreeRequest(ISRSingleDataCallback<SRTournamentStructure> callback) {
        mCallback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject doc) {
        boolean success = super.parseJSON(doc);

        if (success) {
            try {

                // The payload here is a JSON array, not an object; any other shape throws, and
                // parseJSON then returns false.
                JSONArray jsonData = mDoc.getJSONArray(Constants.jsonData);
                tournamentStructure = new SRTournamentStructure(jsonData);

            } catch (JSONException ex) {
                Log.e(Constants.SRSDK_LOG, "Exception in SRTournamentTreeRequest. Details: " + ex.getMessage());
                success = false;
            }
        }

        return success;
    }

    @Override
    public void workCompleted() {
        // mException is passed even on success, so the callback gets whatever exception value the
        // base request holds.
        mCallback.dataReceived(tournamentStructure, mException);
    }

    @Override
    public void workFailed() {
        mCallback.dataReceived(null, mException);
    }

    @Override
    public String getUrl() {
        String path = SRConfigManager.getInstance().getConfiguration().getServiceId();
        // A service id of "abc" gives "config_tree/abc".
        return "config_tree" + "/" + path;
    }

    @Override
    public String getDataTrafficIdent() {
        return "config_tree";
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public String getCacheIdent() {
        // Slashes become underscores, so "config_tree/abc" is cached as "config_tree_abc".
        return getUrl().replace("/", "_");
    }

    @Override
    public int getCacheTTLSeconds() {
        // 60*60*24*7 = 604800 seconds, or seven days.
        return 60*60*24*7;
    }

    @Override
    public String getMainIdent(){return null;}

    @Override
    public String getSubIdent(){return null;}

    @Override
    public int getContentId() {return 0;}
}
