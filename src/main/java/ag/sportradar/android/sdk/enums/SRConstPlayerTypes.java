package ag.sportradar.android.sdk.enums;

/**
 * Player types enum
 *
 */
public enum SRConstPlayerTypes {
    /**
     * Codes have gaps: no role uses 2 or 4 to 7.
     */
    ROLE_REFEREE(0),
    ROLE_PLAYER(1),
    ROLE_MANAGER(3),
    ROLE_ONLOAN(8);

    private int val;

    SRConstPlayerTypes(int val) {
        this.val = val;
    }

    /**
     * Returns role id
     *
     * @return id of role
     */
    public int getTypeId() {
        return this.val;
    }

}
