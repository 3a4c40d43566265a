package ag.sportradar.android.sdk.enums;

/**
 * Enum describing the score states
 * 
 */
public enum SRConstCricketScoreDescriptionType {

    /**
     * These three states have no explicit codes, so reordering them changes their ordinals.
     */
    INITIAL,
    FOLLOWING,
    WON;

}
