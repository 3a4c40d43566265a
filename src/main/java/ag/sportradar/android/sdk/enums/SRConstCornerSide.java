package ag.sportradar.android.sdk.enums;

/**
 * Enum describing the side of the participant the corner kick was taken from
 * 
 */
public enum SRConstCornerSide {

    /**
     * The codes 0 to 2 follow declaration order, so each one equals its ordinal.
     */
    CORNERSIDE_UNKNOWN(0),
    CORNERSIDE_LEFT(1),
    CORNERSIDE_RIGHT(2);

    private int val;

    SRConstCornerSide(int val) {
        this.val = val;
    }
}
