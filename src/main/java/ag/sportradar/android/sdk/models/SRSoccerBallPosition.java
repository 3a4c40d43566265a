package ag.sportradar.android.sdk.models;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single ball position during a soccer {@link SRMatch match}.
 * <p/>
 * Each instance contains the X and Y coordinate of the ball and the {@link SRTeamBase team}
 * it is associated with.
 */
public class SRSoccerBallPosition extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected int posX;
    protected int posY;
    protected SRTeamBase team;
    protected SRMatch match;
    protected boolean newPosition;

    /**
     * match must be non-null, because the team is taken from it. A JSON error leaves team null and
     * later fields at 0.
     */
    public SRSoccerBallPosition(JSONObject jsonObject, SRMatch match) {
        try {
            this.match = match;
            this.posX = jsonObject.getInt("X");
            this.posY = jsonObject.getInt("Y");

            // "away" maps to the second team, anything else to the first
            if ("away".equals(jsonObject.getString("team"))) {
                this.team = match.getTeam2();
            } else {
                this.team = match.getTeam1();
            }
        } catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "Error while parsing SRSoccerBallPosition. Details: " + e.getMessage());
        }
    }

    /**
     * Gets the X position.
     *
     * @return X position
     */
    public int getPosX() {
        return posX;
    }

    /**
     * Gets the Y position.
     *
     * @return Y position
     */
    public int getPosY() {
        return posY;
    }

    /**
     * The {@link SRTeamBase team} this ball position is associated with.
     *
     * @return Associated team
     */
    public SRTeamBase getTeam() {
        return team;
    }

    /**
     * Indicates whether this {@link SRSoccerBallPosition} is marked as a new position.
     *
     * @return <em>true</em> if the position represents a new position
     */
    public boolean isNewPosition() {
        return newPosition;
    }

    /**
     * Changing this does not affect equals or hashCode.
     */
    public void setNewPosition(boolean newPosition) {
        this.newPosition = newPosition;
    }

    /**
     * Gets the {@link SRMatch}
     * @return The match
     */
    public SRMatch getMatch() {
        return match;
    }

    /**
     * Uses the same fields as equals, namely coordinates and match. team and newPosition are
     * ignored.
     */
    @Override
    public int hashCode() {
        int result = posX;
        result = 31 * result + posY;
        result = 31 * result + (match != null ? match.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof lets subclasses compare equal. This instance's match must be non-null.
        if (!(o instanceof SRSoccerBallPosition))
            return false;

        SRSoccerBallPosition ballPosition = (SRSoccerBallPosition) o;

        return match.equals(ballPosition.getMatch()) && this.getPosX() == ballPosition.getPosX() && this.getPosY() == ballPosition.getPosY();
    }

    @Override
    public String toString() {
        // No separator between the two values, e.g. "X:10Y:20".
        return "X:" + this.getPosX() + "Y:" + this.getPosY();
    }
}
