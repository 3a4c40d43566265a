/*
 * Soccer substitution event holding the incoming and outgoing players, each built from its own
 * JSON object and then given its shirt number from the shirtnumbers object.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerAwareEvent;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SREventSoccerSubstitution extends SREventSoccer implements ISRPlayerAwareEvent{
	private static final long serialVersionUID = 1L;
	protected SRPlayerSoccer playerIn;
	protected SRPlayerSoccer playerOut;
	
	public SREventSoccerSubstitution(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
	
		try {
			this.playerIn = new SRPlayerSoccer(jsonData.getJSONObject("playerin"));
			this.playerOut = new SRPlayerSoccer(jsonData.getJSONObject("playerout"));
		
			// Runs only after both players exist; a missing playerin, playerout or shirtnumbers
			// skips the later steps, leaving a player null or without a shirt number, while a
			// missing in or out gives 0.
			JSONObject shirtNumbersJson = jsonData.getJSONObject("shirtnumbers");
			playerIn.setShirtNumber(shirtNumbersJson.optInt("in"));
			playerOut.setShirtNumber(shirtNumbersJson.optInt("out"));
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccerBallCoordinate. Details: "+e.getMessage());
		}
	}
	
	/**
	 * Returns the substituted in player.
	 * 
	 * @return the substituted in player.
	 */
	public SRPlayerSoccer getPlayerIn() {
		return playerIn;
	}
	
	/**
	 * Returns the substituted out player.
	 * 
	 * @return the substituted out player.
	 */
	public SRPlayerSoccer getPlayerOut() {
		return playerOut;
	}
	
	@Override
	public SRPlayer[] getPlayers() {
		// If either player failed to parse, null is returned instead of a one-element array.
		return (playerIn != null && playerOut != null) ? new SRPlayer[] {playerIn, playerOut} : null;
	}
}
