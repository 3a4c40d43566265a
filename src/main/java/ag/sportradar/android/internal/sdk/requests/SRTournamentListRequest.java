/*
 * Fetches the tournaments of one category and delivers two lists to an ISRTournamentListCallback:
 * regular tournaments and unique tournaments. Regular tournaments pass through the backend's
 * tournament filter when one is set; unique tournaments are all kept. Both lists are built with
 * the category's sport and the category itself. The request is not cancelable, and on failure the
 * callback gets null for both lists instead of empty ones.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.backend.SRBackendManager;
import ag.sportradar.android.internal.sdk.backend.SRExtConfiguration;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRConfigManager;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.SRSDK;
import ag.sportradar.android.sdk.interfaces.ISRTournamentListCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentListRequest extends SRJsonRequest {
	private ISRTournamentListCallback mCallback;
	private SRCategory category;
	private List<SRTournament> tournamentList;
	private List<SRTournament> uniqueTournamentList;

	public SRTournamentListRequest(SRCategory category,  ISRTournamentListCallback callback){
		this.category = category;
		mCallback = callback;
		tournamentList = new ArrayList<>();
		uniqueTournamentList = new ArrayList<>();
	}
	
	
	@Override
	public boolean parseJSON(JSONObject result) {
		if(!super.parseJSON(result))
			return false;
		// The filter is read once per parse; a null filter means every tournament is kept.
		SRExtConfiguration.Filter filter = ((SRBackendManager) SRSDK.getInstance().getBackendManager()).getFilter();
		try {
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			JSONArray tournaments = data.getJSONArray("tournaments");
			for (int i = 0; i < tournaments.length(); i++) {
				JSONObject tournamentJson = tournaments.getJSONObject(i);
				SRTournament t = SRModelFactory.parseTournament(tournamentJson, category.getSport(), category);
				
				if(filter != null){
					// With a filter, only tournaments whose id passes testTournamentId are added;
					// the rest are parsed and dropped.
					if(filter.testTournamentId(t.getTournamentId()))
						tournamentList.add(t);
				}else{
					tournamentList.add(t);
				}
			}
			
			// Unique tournaments arrive as an object keyed by id, so the list follows the keys'
			// iteration order rather than an array order.
			JSONObject uniqueTournaments = data.getJSONObject("uniquetournaments");
			Iterator <String> i = uniqueTournaments.keys();
			while(i.hasNext()){
				String key = i.next();
				JSONObject uniqueTournamentJson = uniqueTournaments.getJSONObject(key);
				// The extra true argument marks these as unique tournaments, in contrast to
				// parseTournament above.
				SRTournament t = new SRTournament(uniqueTournamentJson, category.getSport(), category, true);
				uniqueTournamentList.add(t);
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Exception in SRCategoryRequest. Details: " + e.getMessage());
		}
		// A JSONException is only logged and parsing still reports success, so workCompleted may
		// send partial lists, for example regular tournaments with no unique ones.
		return true;
	}

	@Override
	public String getUrl() {
		String service = SRConfigManager.getInstance().getConfiguration().getServiceId();
		// The path joins the configured service id and the category id, for example
		// "config_tournaments/<service>/12" for category 12.
		return "config_tournaments/" + service + "/" + category.getCategoryId();
	}

	@Override
	public boolean cancelable() {
		return false;
	}

	@Override
	public String getMainIdent() {
		return "category";
	}

	@Override
	public String getSubIdent() {
		return "config_tournaments";
	}

	@Override
	public int getContentId() {
		return category.getCategoryId();
	}
	
	@Override
	public void workCompleted(){
		mCallback.tournamentsReceived(tournamentList, uniqueTournamentList, mException);
	}
	
	@Override
	public void workFailed(){
		mCallback.tournamentsReceived(null, null, mException);

	}
}
