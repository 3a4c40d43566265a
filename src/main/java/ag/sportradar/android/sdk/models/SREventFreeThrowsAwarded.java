package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

/**
 * Model representing free throws awarded event.
 * 
 *
 */
public class SREventFreeThrowsAwarded extends SREvent{
	protected int awarded;

	/**
	 * A missing or non-numeric "awarded" value leaves the count at 0.
	 */
	public SREventFreeThrowsAwarded(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		this.awarded = jsonData.optInt("awarded");
	}
	
	/**
	 * Returns the number of free throws awarded.
	 * 
	 * @return the number of free throws awarded.
	 */
	public int getAwarded() {
		return awarded;
	}
}
