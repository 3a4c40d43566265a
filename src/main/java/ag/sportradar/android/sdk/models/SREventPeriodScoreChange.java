package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing a period score change event.
 * 
 *
 */
public class SREventPeriodScoreChange extends SREvent{
	protected SRTeamBase scoringTeam;
	protected SRMatchScore periodScore;
	protected String scoreDescription;
	
	public SREventPeriodScoreChange(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// "periodscore" is required. Without it the JSONException skips the team and
			// description, leaving both null.
			this.periodScore = new SRMatchScore(jsonData.getJSONObject("periodscore"));
			if(jsonData.has("team")) {
				// Only "home" maps to team 1. Every other team value maps to team 2.
				if (jsonData.getString("team").equals("home")) {
					this.scoringTeam = match.getTeam1();
				} else {
					this.scoringTeam = match.getTeam2();
				}
			}
			
			String description = jsonData.optString("pointflagtranslation");
			// optString returns an empty string for a missing key, so the description stays null
			// unless real text was sent.
			if (description != null && !description.isEmpty()) {
				scoreDescription = description;
			}
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventPeriodScoreChange from json. Details: "+e.getMessage());
		}
	}

	/**
	 * Returns the team that scored.
	 * 
	 * @return the team that scored.
	 */
	public SRTeamBase getScoringTeam() {
		return scoringTeam;
	}

	/**
	 * Returns the score of the period.
	 * 
	 * @return the score of the period.
	 */
	public SRMatchScore getPeriodScore() {
		return periodScore;
	}
	
	/**
	 * Returns the score description.
	 * 
	 * @return the score description.
	 */
	public String getScoreDescription() {
		return scoreDescription;
	}
}
