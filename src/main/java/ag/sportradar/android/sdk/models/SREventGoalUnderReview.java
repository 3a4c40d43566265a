package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SREventGoalUnderReview extends SREvent {
	private static final long serialVersionUID = 1L;
	protected String reason;

	/**
	 * A missing "reason" gives an empty string rather than null.
	 */
	public SREventGoalUnderReview(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		this.reason = jsonData.optString("reason");
	}

	/**
	 * Returns the reason this goal is under review.
	 * 
	 * @return the reason this goal is under review.
	 */
	public String getReason() {
		return reason;
	}
}
