package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstPlayerPosition;

import org.json.JSONObject;

/**
 * Represents a single item of a Soccer squad formation {@link SRObject}.
 */
public class SRPlayerSoccerFormation extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    protected SRPlayerSoccer player;
    protected int order;
    protected int shirtNumber;
    protected SRConstPlayerPosition currentPosition;
    protected String currentPositionName;

    /**
     * Only the position is read from JSON. player, order, shirtNumber and currentPositionName are
     * not set by this constructor and keep null or 0.
     */
    public SRPlayerSoccerFormation(JSONObject jsonData) {
        // optInt gives 0 when "_type" is missing or not numeric. What that maps to is decided by
        // SRConstPlayerPosition.parse.
        this.currentPosition = SRConstPlayerPosition.parse(jsonData.optInt("_type"));
    }

    /**
     * Gets the {@link SRPlayerSoccer} of this formation item.
     *
     * @return the player
     */
    public SRPlayerSoccer getPlayer() {
        return player;
    }

    /**
     * Gets the order of this formation item.
     *
     * @return order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Gets the shirt number of the player this item represents.
     *
     * @return Shirt number
     */
    public int getShirtNumber() {
        return shirtNumber;
    }

    /**
     * Gets the position of the player this item represents.
     *
     * @return Position
     */
    public SRConstPlayerPosition getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Gets the name of the position of the player this item represents.
     *
     * @return Name of position
     */
    public String getCurrentPositionName() {
        return currentPositionName;
    }
}
