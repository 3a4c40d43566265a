/*
 * Requests a team's win-percentage data and turns each entry of the data object's grounds map into
 * an SRTeamGroundStatistic. parseJSON fills srTeamGroundStatistics, and workCompleted hands that
 * list to the callback. workFailed hands over a new empty list instead of any partial result.
 * Requests are tagged as team content, keyed by the team id.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamGroundStatisticsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRTeamGroundStatistic;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Request for parsing percentage of team wins on each ground for specific team.
 */
public class SRTeamGroundStatisticsRequest extends SRJsonRequest {
    private int teamUid;
    private ISRTeamGroundStatisticsCallback mCallback;
    /**
     * Created only inside parseJSON after the data object is read. If reading the data object
     * throws, the field stays null and workCompleted passes null.
     */
    private List<SRTeamGroundStatistic> srTeamGroundStatistics;

    public SRTeamGroundStatisticsRequest(int teamUid, ISRTeamGroundStatisticsCallback callback) {
        super();
        this.teamUid = teamUid;
        this.mCallback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject jsonObject) {
        if (!super.parseJSON(jsonObject)) {
            return false;
        }

        try {
            JSONObject node  = mDoc.getJSONObject(Constants.jsonData);
            if (node != null) {
                srTeamGroundStatistics = new ArrayList<>();
                // The grounds key is required. If it is missing, the exception leaves an empty
                // list.
                JSONObject grounds = node.getJSONObject("grounds");
                Iterator<String> iter = grounds.keys();
                while (iter.hasNext()) {
                    // Only the values are used; the map keys themselves are discarded.
                    String key = iter.next();
                    JSONObject groundObject = grounds.getJSONObject(key);
                    SRTeamGroundStatistic srTeamGroundStatistic = new SRTeamGroundStatistic(groundObject);
                    srTeamGroundStatistics.add(srTeamGroundStatistic);
                }
            }
        } catch (JSONException ex) {
            // A failure partway through keeps the grounds already added and still returns true.
            Log.e(Constants.SRSDK_LOG, "Exception in SRTeamGroundStatisticsRequest for team " + teamUid + ". Details: " + ex.getMessage());
        }

        return true;
    }

    @Override
    public void workCompleted () {
        mCallback.teamGroundStatisticsReceived(srTeamGroundStatistics);
    }

    @Override
    public void workFailed() {
        // A fresh empty list means the callback never sees partial or null data on failure.
        mCallback.teamGroundStatisticsReceived(new ArrayList<SRTeamGroundStatistic>());
    }

    @Override
    public String getUrl() {
        // The path ends in the team id, e.g. stats_team_winpercentage/42 for team 42.
        return "stats_team_winpercentage/" + teamUid;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "team";
    }

    @Override
    public String getSubIdent () {
        return "stats_team_winpercentage";
    }

    @Override
    public int getContentId() {
        return teamUid;
    }
}
