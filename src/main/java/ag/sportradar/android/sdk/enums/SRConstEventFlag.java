package ag.sportradar.android.sdk.enums;

/**
 * A class describing different types of timeline events "flags". Being binary
 * flags, they can be OR ed together, meaning that one timeline event can have
 * all of them.
 * 
 */
public class SRConstEventFlag {

    /**
     * Post flag
     */
    public static final int EVENT_FLAG_POST = 1 << 0; // 1
    /**
     * Head flag
     */
    public static final int EVENT_FLAG_HEAD = 1 << 1; // 2
    /**
     * Penalty flag
     */
    public static final int EVENT_FLAG_PENALTY = 1 << 2; // 4
    /**
     * Own goal flag
     */
    public static final int EVENT_FLAG_OWN_GOAL = 1 << 3; // 8
    /**
     * Bar flag
     */
    public static final int EVENT_FLAG_BAR = 1 << 4; // 16
    /**
     * Penalty goal flag
     */
    public static final int EVENT_FLAG_PENALTY_GOAL = 1 << 5; // 32
    /**
     * Penalty miss flag
     */
    public static final int EVENT_FLAG_PENALTY_MISS = 1 << 6; // 64
}
