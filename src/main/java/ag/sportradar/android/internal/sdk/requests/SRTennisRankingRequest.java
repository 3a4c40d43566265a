/*
 * Fetches a tennis ranking list for one gender and event type and delivers it as SRTeamTennis
 * objects through an ISRDataCallback. getUrl turns gender, event type and count into three numeric
 * path parts. parseJSON walks the "teams" array, builds each team through the model factory, and
 * stamps it with the request's gender and the entry's ranking and points. Both callback methods
 * send the list together with mDob and mException.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstGender;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstTennisTournamentType;
import ag.sportradar.android.sdk.interfaces.ISRDataCallback;
import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTennisRankingRequest extends SRJsonRequest {

	private SRConstGender gender;
	private SRConstTennisTournamentType tennisTournamentType;
	/**
	 * Number of ranked entries to request; it goes into the URL unchanged.
	 */
	private int count;
	private List<SRTeamTennis> teamsList;
	
	private ISRDataCallback <SRTeamTennis> mCallback;
	public SRTennisRankingRequest(SRConstGender gender, SRConstTennisTournamentType tennisTournamentType, int count, ISRDataCallback<SRTeamTennis> callback) {
		this.gender = gender;
		this.tennisTournamentType = tennisTournamentType;
		this.count = count;
		teamsList = new ArrayList<>();
		mCallback = callback;
		
	}
	
	@Override
	public boolean parseJSON(JSONObject result) {
		if(!super.parseJSON(result)){
			return false;
		}
		try {
			JSONArray teamsArray = mDoc.getJSONObject(Constants.jsonData).getJSONArray("teams");
			for (int i = 0; i < teamsArray.length(); i++) {
				JSONObject teamItemJson = teamsArray.getJSONObject(i);

				// The factory result is cast to SRTeamTennis because the sport is fixed to tennis
				// here.
				SRTeamTennis team = (SRTeamTennis) SRModelFactory.parseTeam(teamItemJson.getJSONObject("team"), SRConstSports.SPORT_TENNIS);
				// Gender comes from the request, not the response, so every team in the list gets
				// the same value.
				team.setGender(gender);
				
				// Missing ranking or points become 0.
				int ranking = teamItemJson.optInt("ranking");
				team.setRanking(ranking);
				
				int points = teamItemJson.optInt("points");
				team.setPoints(points);
				
				teamsList.add(team);
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Exception in SRTennisRankingRequest. Details: " + e.getMessage());
			// Unlike most requests in this package, a parse failure marks the response invalid and
			// reports failure; teamsList can still hold the teams parsed before the error.
			mException = SRException.INVALID_RESPONSE;
			return false;
		}
		return true;
	}

	@Override
	public String getUrl() {
		// Any gender other than female, null included, maps to 0. For example female singles with
		// count 100 gives "tennis_ranking/1/1/100", and male doubles with count 50 gives
		// "tennis_ranking/0/2/50".
		int genderParam = 0;
		if(SRConstGender.GENDER_FEMALE == gender){
			genderParam = 1;
		}
		int i = 0;
		if(SRConstTennisTournamentType.TENNIS_TOURNAMENT_SINGLES == tennisTournamentType){
			i = 1;
		}else{
			i = 2;
		}
		return String.format("tennis_ranking/%d/%d/%d", genderParam, i, count);
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getMainIdent() {
		return "player";
	}

	@Override
	public String getSubIdent() {
		return "tennis_ranking";
	}

	@Override
	public int getContentId() {
		// The ranking is not tied to a single entity, so the content id is fixed at 0.
		return 0;
	}
	
	@Override
	public void workCompleted(){
		mCallback.dataReceived(teamsList, mDob, mException);
	}
	
	@Override
	public void workFailed(){
		mCallback.dataReceived(teamsList, mDob, mException);
	}
}
