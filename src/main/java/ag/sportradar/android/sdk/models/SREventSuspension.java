package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the event when a team or player was suspended for a number of minutes.
 * 
 *
 */
public class SREventSuspension extends SREvent{
	protected SRTeamBase suspendedTeam;
	protected SRPlayer suspendedPlayer;
	protected int suspensionDuration;
	private String suspensionIdent;

	public SREventSuspension(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		try {
			// This is the same team that getTeam() returns for the event.
			this.suspendedTeam = super.getTeam();
			// A missing "minutes" value leaves the duration at 0.
			this.suspensionDuration = jsonData.optInt("minutes");
			// A player is built only when the object has a non-empty name. A player object without
			// a name leaves this null.
			if (jsonData.has("player") && jsonData.optJSONObject("player") != null
					&& !jsonData.optJSONObject("player").optString("name", "").isEmpty()) {
				suspendedPlayer = new SRPlayer(jsonData.getJSONObject("player"));
			}
			if (jsonData.has("params")) {
				// A "params" object without key "2" throws. The error is logged as a warning and
				// the ident stays null.
				suspensionIdent = jsonData.getJSONObject("params").getString("2");
			}
		} catch (JSONException e) {
			Log.w(Constants.SRSDK_LOG, "Invalid JSON structure, details: " + e.getMessage());
		}
	}
	
	/**
	 * Returns the suspended team.
	 * 
	 * @return the suspended team.
	 */
	public SRTeamBase getSuspendedTeam() {
		return suspendedTeam;
	}
	
	/**
	 * Returns the suspended player (if applicable).
	 * 
	 * @return the suspended player (if applicable).
	 */
	public SRPlayer getSuspendedPlayer() {
		return suspendedPlayer;
	}
	
	/**
	 * Returns the suspended duration at this point in time.
	 * 
	 * @return the suspended duration at this point in time.
	 */
	public int getSuspensionDuration() {
		return suspensionDuration;
	}

	/**
	 * Returns the suspension ident
	 *
	 * @return the suspension ident
	 */
	String getSuspensionIdent() {
		return suspensionIdent;
	}
}
