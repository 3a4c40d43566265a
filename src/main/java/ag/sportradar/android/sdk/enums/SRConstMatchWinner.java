/*
 * Represents a match winner and parses the strings "home", "away" and "null" into team 1, team 2
 * or no winner.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Match winner constants
 *
 */
public enum SRConstMatchWinner {
    MATCH_WINNER_NONE(0),
    MATCH_WINNER_TEAM_1(1),
    MATCH_WINNER_TEAM_2(2);

    private int val;

    SRConstMatchWinner(int val) {
        this.val = val;
    }

    /**
     * Matching is exact and case-sensitive; any other input, including a Java null or "Home",
     * throws IllegalArgumentException.
     */
    public static SRConstMatchWinner fromString(String value) {
        if("home".equals(value)) {
            return MATCH_WINNER_TEAM_1;
        } else if("away".equals(value)) {
            return MATCH_WINNER_TEAM_2;
        } else if("null".equals(value)) {
            return MATCH_WINNER_NONE;
        }
        throw new IllegalArgumentException("Unrecognized input value: "+value);
    }

}
