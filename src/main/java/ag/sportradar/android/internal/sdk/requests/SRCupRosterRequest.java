/*
 * Requests the cup tree for one roster id from stats_cup_tree/<id>. It builds an SRCupRoster from
 * the data object, using the tournament and mDob. Both completion paths report the result to the
 * callback keyed by the tournament id. cupRoster stays null when parsing fails or never ran, and
 * that null is what the callback receives.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRTournamentCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.models.SRCupRoster;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SRCupRosterRequest extends SRJsonRequest {
    private ISRTournamentCallback mCallback;
	private SRTournament tournament;
	/**
	 * Null until parseJSON builds it successfully.
	 */
	private SRCupRoster cupRoster;
	private int mCupRosterId;
    
    public SRCupRosterRequest(SRTournament tournament, int cupRosterId, ISRTournamentCallback callback){
    	this.mCupRosterId = cupRosterId;
    	this.tournament = tournament;
    	this.mCallback = callback;
	}

	@Override
	public boolean parseJSON(JSONObject result) {
		if (!super.parseJSON(result)) {
            return false;
        }

    	try {
    		JSONObject rosterJson = mDoc.getJSONObject(Constants.jsonData);
    		this.cupRoster = new SRCupRoster(rosterJson,this.tournament,mDob);
		} catch (JSONException e) {
			// On a JSON error, cupRoster stays unset, yet true is returned.
			Log.e(Constants.SRSDK_LOG,"Exception in SRCupRosterRequest for tournament " + tournament.getTournamentId() +". Details: " + e.getMessage());
    	}
		
		return true;
	}
	
	@Override
	public void workCompleted() {		
		mCallback.cupRosterReceived(tournament.getTournamentId(), cupRoster);
	}

	@Override
	public void workFailed() {
		mCallback.cupRosterReceived(tournament.getTournamentId(), cupRoster);
	}
	
	@Override
	public String getUrl() {		
		return "stats_cup_tree/" + mCupRosterId;
	}

	@Override
	public String getMainIdent() {
		return "tournament";
	}

	@Override
	public String getSubIdent() {
		return "stats_cup_tree";
	}

	@Override
	public int getContentId() {
		// The content id is the tournament id, while the URL uses the separate cup roster id.
		return this.tournament.getTournamentId();
	}

	@Override
	public boolean cancelable() {
		return false;
	}
}
