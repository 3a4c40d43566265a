/*
 * Soccer event carrying the injury-time minutes read from the minutes field, alongside the player
 * and injurytime value parsed by SREventSoccer.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SREventSoccerInjuryTime extends SREventSoccer {
	private static final long serialVersionUID = 1L;
	protected int injuryTimePlayed;
	
	public SREventSoccerInjuryTime(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// getInt throws when minutes is missing or not numeric; the exception is logged and
			// the field stays 0.
			this.injuryTimePlayed = jsonData.getInt("minutes");
		
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventSoccerInjuryTime. Details: "+e.getMessage());
		}
	}

	/**
	 * Returns the injury time that was played.
	 * 
	 * @return the injury time that was played.
	 */
	public int getInjuryTimePlayed() {
		return injuryTimePlayed;
	}
}
