package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SREventScoreAttemptMissed extends SREvent {
	private static final long serialVersionUID = 1L;
	protected int points;

	public SREventScoreAttemptMissed(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		// The count defaults to 1 when "points" is absent.
		this.points = jsonData.optInt("points", 1);
	}
	
	/**
	 * Returns the points this score event was worth.
	 * 
	 * @return the points this score event was worth.
	 */
	public int getPoints() {
		return points;
	}
}
