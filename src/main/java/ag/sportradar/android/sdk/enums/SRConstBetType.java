/*
 * Bet types carry fixed negative integer codes, with zero for unknown.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Describes various types of bets, specified by the combination of bets.
 * 
 */
public enum SRConstBetType {
    BET_TYPE_UNKNOWN(0),
    BET_TYPE_SINGLE(-1),
    BET_TYPE_MULTI(-2),
    BET_TYPE_FULL_COVER(-3),
    BET_TYPE_FULL_COVER_WITH_SINGLES(-4);

    private int val;

    SRConstBetType(int val) {
        this.val = val;
    }

    public int getBetType() {
        return val;
    }

    /**
     * Searches values() linearly for a matching code; for example, -3 returns BET_TYPE_FULL_COVER,
     * while 1 matches nothing and, like 0, returns BET_TYPE_UNKNOWN.
     */
    public static SRConstBetType parse(int betType) {

        for (SRConstBetType type : SRConstBetType.values()) {

            if (type.getBetType() == betType) {

                return type;
            }
        }

        return SRConstBetType.BET_TYPE_UNKNOWN;
    }
}
