/*
 * Fetches the national teams of one country in one sport and hands them to the data callback as
 * SRTeamBase models. The URL is built from the country code and the sport's numeric id, which also
 * serves as the content id. A JSONException makes parseJSON return false. Both completion and
 * failure pass the same teams list together with mException.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.models.SRCountry;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeamBase;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRNationalTeamsRequest extends SRJsonRequest {

    private ISRDataCallback<SRTeamBase> mCallback;
    private List<SRTeamBase> teamsList;
    private SRCountry country;
    private SRSport sport;

    public SRNationalTeamsRequest(SRCountry country, SRSport sport, ISRDataCallback<SRTeamBase> callback){
        this.country = country;
        this.sport = sport;
        mCallback = callback;
        // Created here so the callback never receives null; it stays empty if no teams were
        // parsed.
        teamsList = new ArrayList<SRTeamBase>();
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json)) return false;

        try {
            JSONObject data = mDoc.getJSONObject(Constants.jsonData);
            JSONArray teams = data.getJSONArray("teams");

            for(int i = 0; i < teams.length(); i++){
                JSONObject JSONTeam = teams.getJSONObject(i);
                // Every team is parsed with the sport id of the SRSport given to the constructor.
                SRTeamBase team = SRModelFactory.parseTeam(JSONTeam, sport.getSportId());
                teamsList.add(team);
            }
        }
        catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Exception in SRNationalTeamsRequest. Details: "+e.getMessage());
            // Teams added before the error stay in teamsList and are still passed on by both
            // callbacks.
            return false;
        }

        return true;
    }

    @Override
    public void workCompleted() {
        mCallback.dataReceived(teamsList, mDob, mException);
    }

    @Override
    public void workFailed() {
        mCallback.dataReceived(teamsList, mDob, mException);
    }

    @Override
    public String getUrl() {
        // The last segment is the number returned by getSportId() on the sport's id object, the
        // same value getContentId returns.
        return "country_nationalteams/" + country.getCountryCode()+"/"+sport.getSportId().getSportId();
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "sport";
    }

    @Override
    public String getSubIdent() {
        return "country_nationalteams";
    }

    @Override
    public int getContentId() {
        return sport.getSportId().getSportId();
    }
}
