/*
 * Lists player positions with integer ids and converts ids back to constants, falling back to
 * POSITION_UNKNOWN.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Player position
 *
 */
public enum SRConstPlayerPosition {

    POSITION_UNKNOWN(0),
    POSITION_GOALKEEPER(1),
    POSITION_RIGHT_BACK(2),
    POSITION_DEFENDER(3),
    POSITION_LEFT_BACK(4),
    POSITION_RIGHT_WINGER(5),
    POSITION_MIDFIELDER(6),
    POSITION_LEFT_WINGER(7),
    POSITION_STRIKER(8),
    POSITION_CENTER(9);

    private int val;

    SRConstPlayerPosition(int val) {
        this.val = val;
    }

    /**
     * Returns player's position id
     *
     * @return id of player position
     */
    public int getPlayerPosition() {
        return this.val;
    }

    /**
     * Scans all constants in declaration order; an id with no match, such as 10 or -1, returns
     * POSITION_UNKNOWN, as does 0 itself.
     */
    public static SRConstPlayerPosition parse(int positionId) {
        for(SRConstPlayerPosition playerPositionEnum : SRConstPlayerPosition.values()) {
            if(playerPositionEnum.getPlayerPosition() == positionId) {
                return playerPositionEnum;
            }
        }
        return POSITION_UNKNOWN;
    }
}
