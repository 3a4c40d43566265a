/*
 * Fetches ITF info for one day and loads it into the shared SRITFInfoHolder. parseJSON first lets
 * the base request handle the response. It then reads the matches and tournaments objects under
 * the data object, wraps each entry in an info object and stores it by its id. Success and failure
 * go to the operation callback given at construction.
 */
package ag.sportradar.android.internal.sdk.itf;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISROperationCallback;
import ag.sportradar.android.sdk.models.SRException;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRITFInfoRequest extends SRJsonRequest
{
    private ISROperationCallback callback;
    private int day;

    public SRITFInfoRequest(int day, ISROperationCallback callback)
    {
        this.day = day;
        this.callback = callback;
    }

    @Override
    public boolean parseJSON(JSONObject response)
    {
        // Stops at once when the base parse rejects the response, so nothing is stored.
        if (!super.parseJSON(response))
        {
            return false;
        }
        try
        {
            JSONObject data = this.mDoc.getJSONObject(Constants.jsonData);
            JSONObject matchesJson = data.getJSONObject("matches");
            // names() gives null for an empty object, so the loop condition checks for null before
            // reading the length.
            JSONArray names = matchesJson.names();
            for (int i = 0; names != null && i < names.length(); i++)
            {
                JSONObject matchInfoJson = matchesJson.getJSONObject(names.getString(i));
                SRITFMatchInfo matchInfo = new SRITFMatchInfo(matchInfoJson);
                // Entries are keyed by the id read from inside the entry, not by the JSON key it
                // was found under.
                SRITFInfoHolder.getInstance().setMatchInfo(matchInfo.getMatchId(), matchInfo);
            }

            JSONObject tournamentsJson = data.getJSONObject("tournaments");
            names = tournamentsJson.names();
            for (int i = 0; names != null && i < names.length(); i++)
            {
                JSONObject tournamentInfoJson = tournamentsJson.getJSONObject(names.getString(i));
                SRITFTournamentInfo tournamentInfo = new SRITFTournamentInfo(tournamentInfoJson);
                SRITFInfoHolder.getInstance().setTournamentInfo(tournamentInfo.getTournamentId(), tournamentInfo);
            }
        }
        catch (JSONException e)
        {
            // A missing or malformed field ends parsing here. Entries stored before it stay in the
            // holder, and the tournaments part is skipped entirely if the error came from the
            // matches part.
            Log.e(Constants.SRSDK_LOG, "Error in SRITFMatchInfoRequest for day " + this.day + ". Details: " + e.getMessage());
        }

        // Returns true even after a JSON error, so a partly read day still counts as parsed.
        return true;
    }

    @Override
    public void workCompleted()
    {
        // Success is reported with a null exception.
        callback.operationFinished(true, null);
    }

    @Override
    public void workFailed()
    {
        callback.operationFinished(false, SRException.INVALID_RESPONSE);
    }

    @Override
    public String getUrl()
    {
        // The path is built from the day number; for example, day 5 gives client_dayinfo/5.
        return "client_dayinfo/" + this.day;
    }

    @Override
    public boolean cancelable()
    {
        return true;
    }

    @Override
    public String getMainIdent()
    {
        return null;
    }

    @Override
    public String getSubIdent()
    {
        return null;
    }

    @Override
    public int getContentId()
    {
        return 0;
    }

}
