package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.enums.SRConstSports;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model representing penalty shot event.
 * 
 *
 */
public class SREventPenaltyShot extends SREvent {
	protected int number;
	protected boolean goalScored;
	protected SRPlayer scorer;
	protected SRMatchScore result;
		
	/**
	 * Each field is parsed in order. A JSONException stops parsing, so later fields keep their
	 * defaults while earlier ones stay set.
	 */
	public SREventPenaltyShot(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		try {
			// The value is read as a string and then parsed, so both 3 and "3" give 3. If the key
			// is absent or null, the number stays 0.
			if(jsonData.has("number") && !jsonData.isNull("number")){
				String numberString = jsonData.getString("number");
				this.number = Integer.parseInt(numberString);
			}
			
			if(jsonData.has("scorer")) {
				JSONObject scorerObject = jsonData.optJSONObject("scorer");
				if(scorerObject != null) {
					// Soccer matches get the soccer player subtype. A missing match falls back to
					// the plain player.
					if (match != null && match.sportId == SRConstSports.SPORT_SOCCER) {
						this.scorer = new SRPlayerSoccer(scorerObject);
					} else {
						this.scorer = new SRPlayer(scorerObject);
					}
				}
			}
			if(jsonData.has("status") && !jsonData.isNull("status")){
				// Only the exact, case-sensitive string "goal" counts as scored. Any other status,
				// or none, leaves this false.
				this.goalScored = jsonData.getString("status").equals("goal");
			}
			
		} catch (JSONException e) {
			Log.e(Constants.SRSDK_LOG, "Error while parsing SREventPenaltyShot from json. Details: "+e.getMessage());
		}

	}
	
	/**
	 * Returns the number of this penalty shot.
	 * 
	 * @return the number of this penalty shot.
	 */
	public int getNumber() {
		return number;
	}
	
	/**
	 * Returns true if this penalty shot resulted in a goal.
	 * 
	 * @return true if this penalty shot resulted in a goal.
	 */
	public boolean isGoalScored() {
		return goalScored;
	}
	
	/**
	 * Returns the player who took the penalty shot or
	 * null if none was given.
	 * 
	 * @return the player who took the penalty shot or
	 * null if none was given.
	 */
	public SRPlayer getScorer() {
		return scorer;
	}
	
	/**
	 * Returns the result of the match at the time
	 * of this penalty shot.
	 * 
	 * @return the result of the match at the time
	 * of this penalty shot.
	 */
	public SRMatchScore getResult() {
		return result;
	}
	
	/**
	 * The result is never read from the JSON. It stays null until package code sets it.
	 */
	void setResult(SRMatchScore result) {
		this.result = result;
	}
}
