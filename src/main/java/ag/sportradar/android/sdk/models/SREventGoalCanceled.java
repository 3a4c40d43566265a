/*
 * Builds a canceled-goal event from JSON, reading a reason text and a numeric reason id on top of
 * what SREvent parses.
 */
package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SREventGoalCanceled extends SREvent{
	private static final long serialVersionUID = 1L;
	protected String reason;
	protected int reasonId;
	
	public SREventGoalCanceled(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		this.reason = jsonData.optString("reason");
		// The id is -1 when reasonid is absent or not numeric.
		this.reasonId = jsonData.optInt("reasonid", -1);
	}

	public String getReason() {
		return reason;
	}
	
	public int getReasonId() {
		return reasonId;
	}
}
