/*
 * Fetches the info for one unique tournament by id and returns it as an SRTournament through a
 * model callback. The sport and category given to the constructor are passed into the SRTournament
 * built from the "uniquetournament" object. The result is cached for a week under a key derived
 * from the URL. The request cannot be cancelled.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRUniqueTournamentRequest extends SRJsonRequest {
    private ISRModelCallback<SRTournament> mCallback;
    private int uniqueTournamentId;
    /**
     * Stays null until parseJSON has built it from the response.
     */
    private SRTournament tournament;
    /**
     * Passed through to the SRTournament constructor as given, not read from the response.
     */
    private SRSport sport;
    private SRCategory category;

    public SRUniqueTournamentRequest(int uniqueTournamentId, SRSport sport, SRCategory category, ISRModelCallback<SRTournament> callback) {
        mCallback = callback;
        this.uniqueTournamentId = uniqueTournamentId;
        this.sport = sport;
        this.category = category;
    }

    @Override
    public boolean parseJSON(JSONObject doc) {
        boolean success = super.parseJSON(doc);

        if (success) {
            try {
                JSONObject jsonData = mDoc.getJSONObject(Constants.jsonData);
                JSONObject ugo = jsonData.getJSONObject("uniquetournament");

                // The final argument to the model constructor is always true here.
                tournament = new SRTournament(ugo, sport, category, true);

            } catch (JSONException ex) {
                // The exception is only logged; success keeps the value the base parse returned,
                // and tournament stays null.
                Log.e(Constants.SRSDK_LOG, "Exception in SRUniqueTournamentRequest for tournament "
                        + uniqueTournamentId + ". Details: " + ex.getMessage());
            }
        }

        return success;
    }

    @Override
    public void workCompleted() {
        // Delivers the tournament as parseJSON left it, which is null if the JSON lookup threw.
        mCallback.modelReceived(tournament);
    }

    @Override
    public String getUrl() {
        // A unique tournament id of 7 gives "uniquetournament_info/7".
        return "uniquetournament_info/" + uniqueTournamentId;
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public String getCacheIdent() {
        // For example "uniquetournament_info/7" is cached as "uniquetournament_info_7".
        return getUrl().replace("/", "_");
    }

    @Override
    public int getCacheTTLSeconds() {
        // 604800 seconds, or seven days.
        return 60*60*24*7;
    }

    @Override
    public String getMainIdent() {
        return "uniqueTournament";
    }

    @Override
    public String getSubIdent() {
        return "uniquetournament_info";
    }

    @Override
    public int getContentId() {
        return uniqueTournamentId;
    }
}
