package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SREventSoccerCorner extends SREventSoccer {
	private static final long serialVersionUID = 1L;
	protected SRSoccerCornerSide side;
	
	public SREventSoccerCorner(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		// The side is read from the whole event object, not from a nested field.
		this.side = new SRSoccerCornerSide(jsonData);
	}

	/**
	 * Returns the side where the team executed the corner.
	 * 
	 * @return the side where the team executed the corner.
	 */
	public SRSoccerCornerSide getSide() {
		return side;
	}
}
