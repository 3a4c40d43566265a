package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a suspended team is back on the field.
 * 
 * 
 */
public class SREventSuspensionOver extends SREvent {
	/**
	 * Field initializers run after the superclass constructor returns, so this takes whatever team
	 * that constructor set.
	 */
	protected SRTeamBase suspendedTeam = team;
	private String suspensionIdent;
	
	public SREventSuspensionOver(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		// Without "params" the ident stays null. A "params" object lacking key "2" is logged and
		// also leaves it null.
		if (jsonData.has("params")) {
			try {
				suspensionIdent = jsonData.getJSONObject("params").getString("2");
			} catch (JSONException e) {
				Log.w(Constants.SRSDK_LOG, "Invalid JSON structure, details: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the team that has returned.
	 * 
	 * @return the team that has returned.
	 */
	public SRTeamBase getSuspendedTeam() {
		return suspendedTeam;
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
