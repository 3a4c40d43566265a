package ag.sportradar.android.sdk.enums;

/**
 * Enum defining which odds changes are acceptable for a bet
 * 
 */
public enum SRConstBetAcceptableOddsChanges {
    /**
     * The values go from strictest to loosest: no change, only higher odds, then any change.
     */
    NONE,
    HIGHER,
    ANY,
}
