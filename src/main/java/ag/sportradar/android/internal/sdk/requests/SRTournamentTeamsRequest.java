/*
 * Fetches the teams of a unique tournament and delivers them with that tournament to an
 * ISRTournamentTeamsListener. The sport for every team is read once from the response's tournament
 * "_sid" and passed to the model factory for each entry in "teams". Both callback methods send the
 * same list, so a failed request delivers whatever teams were parsed, possibly none.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.common.SRModelFactory;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.interfaces.ISRTournamentTeamsListener;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTournamentTeamsRequest extends SRJsonRequest {
	private ISRTournamentTeamsListener mCallback;
	private SRTournament tournament;
	private List<SRTeamBase> teamsList;
	
	public SRTournamentTeamsRequest(SRTournament tournament, ISRTournamentTeamsListener mCallback) {
		this.tournament = tournament;
		this.mCallback = mCallback;
		teamsList = new ArrayList<>();
	}
	
	@Override
	public boolean parseJSON(JSONObject result) {
		if(!super.parseJSON(result))
			return false;

		try {
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			// A missing "_sid" becomes -1 before SRConstSports.parse converts it; every team in
			// the list is parsed with this one sport.
			int sId = data.getJSONObject("tournament").optInt("_sid", -1);
			SRConstSports sportId = SRConstSports.parse(sId);
			JSONArray teamsArray = data.getJSONArray("teams");
			for (int i = 0; i < teamsArray.length(); i++) {
				JSONObject teamsJson = teamsArray.getJSONObject(i);
				SRTeamBase team = SRModelFactory.parseTeam(teamsJson, sportId);
				teamsList.add(team);
			}
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Exception in SRTournamentTeamsRequest. Details: " + e.getMessage());
			// A JSONException reports failure, but teamsList keeps the teams added before the
			// error and workFailed still sends them.
			return false;
		}

		return true;
	}

	@Override
	public String getUrl() {
		// The path and content id both use the unique tournament id, not the regular tournament
		// id.
		return "uniquetournament_teams/" + tournament.getUniqeTournamentId();
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getMainIdent() {
		return "uniqueTournament";
	}

	@Override
	public String getSubIdent() {
		return "uniquetournament_teams";
	}

	@Override
	public int getContentId() {
		return tournament.getUniqeTournamentId();
	}
	
	@Override
	public void workCompleted(){
		mCallback.teamsReceived(tournament, teamsList);
	}
	
	@Override
	public void workFailed() {
		mCallback.teamsReceived(tournament, teamsList);
	}
}
