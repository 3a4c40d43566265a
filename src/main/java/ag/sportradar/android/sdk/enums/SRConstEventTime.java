package ag.sportradar.android.sdk.enums;

/**
 * Describes time details for timeline event are used to determine exact moment
 * of event during the match
 * 
 */
public enum SRConstEventTime {

    /**
     * The special moments use negative codes, and 0 marks an ordinary time during the match.
     */
    EVENTTIME_UNKNOWN(-1),
    EVENTTIME_BEFORE_MATCHSTART(-2),
    EVENTTIME_DURING_HALF_TIME(-3),
    EVENTTIME_AFTER_MATCH(-4),
    EVENTTIME_PLAYER_NOT_ON_PITCH(-5),
    EVENTTIME_NORMAL(0);

    private int val;

    SRConstEventTime(int val) {
        this.val = val;
    }

    public static SRConstEventTime fromValue(int val) {
        for (SRConstEventTime v : SRConstEventTime.values()) {
            if (v.val == val)
                return v;
        }
        // Unmatched codes, such as any positive value, map to EVENTTIME_NORMAL, not
        // EVENTTIME_UNKNOWN.
        return EVENTTIME_NORMAL;
    }
}
