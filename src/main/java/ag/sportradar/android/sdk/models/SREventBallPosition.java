package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

/**
 * Ball position event. Event objects contains information about ball position changes
 */
public class SREventBallPosition extends SREvent {
	private static final long serialVersionUID = 1L;

	protected int posX;

	protected int posY;

	/**
	 * Hides SREvent.team. The constructor copies SREvent's team here when it is an SRTeam.
	 */
	protected SRTeam team;

	protected boolean newPosition;

	/**
	 * SREventBallPosition constructor.
	 * @param jsonData Json data
	 */
    public SREventBallPosition(JSONObject jsonData, SRMatch match) {
        // SREvent parses the rest, including eventX and eventY. newPosition is not read here.
        super(jsonData, match);
        this.posX = jsonData.optInt("X");
        this.posY = jsonData.optInt("Y");
        this.team = super.getTeam() instanceof SRTeam ? (SRTeam) super.getTeam() : null;
    }

	/**
	 * Get team
	 * @return Team
	 */
	@Override
	public SRTeam getTeam() {
		return team;
	}

	/**
	 * Get X position coordinate
	 * @return X position coordinate
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * Get Y position coordinate
	 * @return Y position coordinate
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * Is ball position new or is it same as previous?
	 * @return New position flag
	 */
	public boolean isNewPosition() {
		return newPosition;
	}
}
