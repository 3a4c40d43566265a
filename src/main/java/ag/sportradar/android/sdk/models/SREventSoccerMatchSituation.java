package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

public class SREventSoccerMatchSituation extends SREventSoccer {
	private static final long serialVersionUID = 1L;
	protected SRMatchSituation situation;
	
	public SREventSoccerMatchSituation(JSONObject jsonData, SRMatch match) {
		super(jsonData, match);
		
		// This uses the inherited team field, which is read after the superclass constructor has
		// finished.
		this.situation = new SRMatchSituation(jsonData, team);
	}
	
	/**
	 * Returns the match situation of this event.
	 * 
	 * @return the match situation of this event.
	 */
	public SRMatchSituation getSituation() {
		return situation;
	}
}
