/*
 * Fetches recent matches between two teams and passes them to an ISRTeamCallback. parseJSON builds
 * one SRMatch per entry in "matches", giving each a tournament built from the "tournaments" object
 * under the match's "_tid". Both workCompleted and workFailed make the same call with mDob,
 * response and the meetings list, which stays empty when nothing was parsed.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTeamCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTeamsPreviousMeetingsRequest extends SRJsonRequest {
	private ISRTeamCallback mCallback;
	private int mTeam1UId;
	private int mTeam2UId;
	private List<SRMatch> meetings;
	public SRTeamsPreviousMeetingsRequest(int team1UId, int team2UId, ISRTeamCallback callback){
		mCallback = callback;
		mTeam1UId = team1UId;
		mTeam2UId = team2UId;
		meetings = new ArrayList<SRMatch>();
	}
	
		
	@Override
	public boolean parseJSON(JSONObject result) {
		// If either team id is 0, the request counts as parsed without reading the result and
		// without calling the base parse, and the callback gets an empty list.
		if(mTeam1UId == 0 || mTeam2UId == 0)
			return true;
		
		if (!super.parseJSON(result))
			return false;
		
		try {
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			JSONArray matchList = data.has("matches") ? data.getJSONArray("matches") : null;
			// A response without "matches" is a success with no meetings.
			if(matchList == null)
				return true;
			JSONObject tournaments = data.getJSONObject("tournaments");	
			for(int i=0; i<matchList.length(); i++){
				JSONObject mJson = matchList.getJSONObject(i);
				String tournamentId = mJson.getString("_tid");
				// Each match's tournament is looked up by the match's "_tid" key and built without
				// sport or category; a missing key throws and ends the loop, keeping the matches
				// added so far.
				SRTournament t = new SRTournament(tournaments.getJSONObject(tournamentId), null, null);
				meetings.add(new SRMatch(mJson, mDob, null, null, t));
			}
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Exception in SRTeamsPreviousMeetingsRequest for teams " + mTeam1UId + "/" + mTeam2UId + ". Details: " + e.getMessage());
		}
		return true;
	}

	@Override
	public String getUrl() {
		return "stats_team_versusrecent/" + mTeam1UId + "/" + mTeam2UId;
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
	public String getSubIdent() {
		return "stats_team_versusrecent";
	}

	@Override
	public int getContentId() {
		// Only the first team's id identifies the content, so two requests sharing team 1 but not
		// team 2 report the same content id.
		return mTeam1UId;
	}
	
	@Override
	public void workCompleted(){
		mCallback.teamsPreviousMettingsReceived(mDob, mTeam1UId, mTeam2UId, response, meetings);
	}
	
	@Override
	public void workFailed() {
		mCallback.teamsPreviousMettingsReceived(mDob, mTeam1UId, mTeam2UId, response, meetings);
	}
}
