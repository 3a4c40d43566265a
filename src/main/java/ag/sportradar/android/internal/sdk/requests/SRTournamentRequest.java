/*
 * Fetches one tournament and delivers it through an ISRModelCallback. Parsing also refreshes the
 * cache: the sport is stored under its id, and the category is merged into a cached copy or stored
 * as new. The tournament itself is built from the response with the freshly parsed sport and
 * category. When the request fails, the tournament comes from the cache instead.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.interfaces.ISRModelCallback;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentRequest extends SRJsonRequest {
	private ISRModelCallback<SRTournament> mCallback;
	private int tournamentId;
	private SRTournament tournament;
	
	public SRTournamentRequest(int tournamentId, ISRModelCallback<SRTournament> callback) {
		mCallback = callback;
		this.tournamentId = tournamentId;
	}
	
	@Override
	public boolean parseJSON(JSONObject result) {
		if (!super.parseJSON(result))
			return false;
		try {
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			JSONObject sportObj = data.getJSONObject("sport");
			SRSport sport = new SRSport(sportObj);
			// The sport is cached before the category and tournament are parsed, so it stays
			// cached even if a later step throws.
			SRCacheManager.getInstance().put(sport.getSportId(), sport);
			
			SRCategory category = new SRCategory(data.getJSONObject("realcategory"), sport);
			
			// A cached category is updated in place with merge and put back; without one, the new
			// category is cached.
			SRCategory cachedCategory = SRCacheManager.getInstance().get(SRCategory.class, category.getCategoryId());
			if(cachedCategory == null){
				cachedCategory = category;
			}else{
				cachedCategory.merge(category);
			}
			
			SRCacheManager.getInstance().put(cachedCategory.getCategoryId(), cachedCategory);
			
			// The tournament gets the freshly parsed category, not the merged cached one.
			tournament = SRModelFactory.parseTournament(data.getJSONObject("tournament"), sport, category);
			
		} catch (JSONException e) {
			// On an error the cached tournament is delivered, as workFailed does.
			Log.e(Constants.SRSDK_LOG, "Exception in SRTournamentRequest for tournament " + tournamentId + ". Details: " + e.getMessage());
			tournament = SRCacheManager.getInstance().get(SRTournament.class, tournamentId);
		}
		return true;
	}

	@Override
	public String getUrl() {
		return "tournament_info/" + tournamentId;
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getMainIdent() {
		return "tournament";
	}

	@Override
	public String getSubIdent() {
		return "tournament_info";
	}

	@Override
	public int getContentId() {
		return tournamentId;
	}
	
	@Override
	public void workCompleted(){
		mCallback.modelReceived(tournament);
	}
	
	@Override
	public void workFailed() {
		SRTournament cachedTournament = SRCacheManager.getInstance().get(SRTournament.class, tournamentId);
		mCallback.modelReceived(cachedTournament);
	}
	
	@Override
	public String getCacheIdent() {
		// Slashes become underscores, so "tournament_info/42" gives the cache key
		// "tournament_info_42".
		return getUrl().replace("/", "_");
	}
	
	@Override
	public int getCacheTTLSeconds(){
		// 604800 seconds is seven days.
		return 604800;
	}
}
