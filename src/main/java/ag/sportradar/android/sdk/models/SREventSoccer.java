package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRPlayerAwareEvent;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing soccer event.
 * 
 */
public class SREventSoccer extends SREvent implements ISRPlayerAwareEvent{
	private static final long serialVersionUID = 1L;
	protected SRPlayer player;
	protected int injuryTime;
	
	public SREventSoccer(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// A player is built only when the object has an "_id". A "player" value that is not an
			// object throws, which leaves the injury time at 0.
			if(jsonData.has("player") && jsonData.getJSONObject("player").has("_id")) {
				this.player = new SRPlayerSoccer(jsonData.getJSONObject("player"));
			}
			this.injuryTime = jsonData.optInt("injurytime");
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccer. Details: "+e.getMessage());
		}
	}
	
	/**
	 * Returns the current injury time
	 * 
	 * @return the current injury time
	 */
	public int getInjuryTime() {
		return injuryTime;
	}

	/**
	 * Returns the player associated with this event.
	 * 
	 * @return the player associated with this event.
	 */
	public SRPlayer getPlayer() {
		return player;
	}
	
	/**
	 * This returns null rather than an empty array when no player was parsed.
	 */
	@Override
	public SRPlayer[] getPlayers() {
		return player != null ? new SRPlayer[] {player} : null;
	}
}
