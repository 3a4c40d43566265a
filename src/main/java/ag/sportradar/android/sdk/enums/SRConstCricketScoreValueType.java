package ag.sportradar.android.sdk.enums;

/**
 * Enum describing what the value of the score represents
 * 
 */
public enum SRConstCricketScoreValueType {

    /**
     * Each score value is tagged as one of these two kinds.
     */
    RUN,
    WICKET;

}
