/*
 * Fetches the sport list for the configured service and turns each entry of the response's data
 * array into an SRSport. It keeps only sports with a known id that also pass the backend's
 * optional sport filter. parseJSON fills sportList, and both workCompleted and workFailed hand
 * that same list, with mDob and mException, to the data callback. The response is cached for a
 * week under an identifier derived from the URL, which includes the service id.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.models.SRSport;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Request for Sport. Fetches the list of sports.
 */
public class SRSportRequest extends SRJsonRequest {
    private ISRDataCallback       mCallback;
    /**
     * Created empty in the constructor and filled only by parseJSON, so the callback gets a list
     * object even when nothing was parsed.
     */
    private List<SRSport>         sportList;

    public SRSportRequest(ISRDataCallback<SRSport> mCallback) {
        super();

        this.mCallback = mCallback;
        sportList      = new ArrayList<>();
    }

    @Override
    public boolean parseJSON(JSONObject jsonObject) {
        if (!super.parseJSON(jsonObject)) return false;

        try {
            JSONArray sportArray = mDoc.getJSONArray(Constants.jsonData);
            // The filter is fetched once before the loop and applied to every entry.
            SRBackendManager backendManager = (SRBackendManager) SRSDK.getInstance().getBackendManager();
            SRExtConfiguration.Filter filter = backendManager.getFilter();

            for (int i = 0; i < sportArray.length(); i++) {
                JSONObject sport = sportArray.getJSONObject(i);
                SRSport item  = new SRSport(sport);

                // Entries whose id maps to SPORT_UNKNOWN are logged and dropped, so the list holds
                // only sports the SDK recognises.
                if (item.getSportId() == SRConstSports.SPORT_UNKNOWN) {
                    Log.i(Constants.SRSDK_LOG, "Unsupported sport received " + item.getName());
                } else if (filter != null) {
                    // With a filter present, only sports whose numeric id passes testSportId are
                    // kept. A null filter lets every known sport through.
                    if (filter.testSportId(item.getSportId().getSportId())) {
                        sportList.add(item);
                    }
                } else {
                    sportList.add(item);
                }
            }

        } catch (JSONException ex) {
            // A JSON error ends the loop but keeps the sports added before it. The method still
            // returns true.
            Log.e(Constants.SRSDK_LOG, "Exception in SRSportRequest. Details: " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.dataReceived(sportList, mDob, mException);
    }

    @Override
    public void workFailed() {
        mCallback.dataReceived(sportList, mDob, mException);
    }

    @Override
    public String getUrl() {
        // The service id comes from the current configuration, so both the URL and the cache key
        // differ per service.
        String serviceId = SRConfigManager.getInstance().getConfiguration().getServiceId();
        return "config_sports/" + serviceId;
    }

    @Override
    public String getDataTrafficIdent() {
        return "config_sports";
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public String getCacheIdent() {
        // Slashes become underscores to make a flat key, e.g. config_sports/abc becomes
        // config_sports_abc.
        return getUrl().replace("/", "_");
    }

    @Override
    public int getCacheTTLSeconds() {
        // Evaluates to 604800 seconds.
        return 60 * 60 * 24 * 7;  // one week
    }

    @Override
    public String getMainIdent() {
        return null;
    }

    @Override
    public String getSubIdent () {
        return null;
    }

    @Override
    public int getContentId () {
        return 0;
    }
}
