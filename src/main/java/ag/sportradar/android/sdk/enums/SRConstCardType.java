package ag.sportradar.android.sdk.enums;

/**
 * Enum describing the various types of cards
 * 
 */
public enum SRConstCardType {
    /**
     * The codes 0 to 3 follow declaration order, so each one equals its constant's ordinal.
     */
    CARD_UNKNWON(0),
    CARD_YELLOW(1),
    CARD_YELLOWRED(2),
    CARD_RED(3);

    private int val;

    SRConstCardType(int val) {
        this.val = val;
    }
}
