package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a jersey set for home or away team.
 */

public class SRMatchTeamJerseys extends SRObject {

	private static final long serialVersionUID = 1L;
	
	protected SRJerseyColor player;
	protected SRJerseyColor goalkeeper;

	/**
	 * Creates and initializes new instance with specific jersey descriptions.
	 * @param jsonData - a json object to parse. 
	 */
	public SRMatchTeamJerseys(JSONObject jsonData){
		try {
			// "player" is parsed before "GK". If "player" is missing both fields stay null; if
			// "GK" is missing only goalkeeper is null.
			this.player=new SRJerseyColor(jsonData.getJSONObject("player"));
			this.goalkeeper=new SRJerseyColor(jsonData.getJSONObject("GK"));
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG,"Error parsing SRMatchTeamJerseys. Details: " + e.getMessage());	
		}
	}

	/**
	 * Gets the jersey representation used by the goalkeeper of the team.
	 * @return the jersey representation used by the goalkeeper of the team.
	 */
	public SRJerseyColor getGoalkeeper() {
		return goalkeeper;
	}

	/**
	 * Gets the jersey representation used by players of the team except the team's goalkeeper.
	 * @return the jersey representation used by players of the team except the team's goalkeeper.
	 */
	public SRJerseyColor getPlayer() {
		return player;
	}	
	
	
}
