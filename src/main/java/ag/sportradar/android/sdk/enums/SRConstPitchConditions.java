/*
 * Lists pitch conditions from unknown to bad, each with an integer code that no shown member
 * reads.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Pitch condition constants
 *
 */
public enum SRConstPitchConditions {
    PITCH_CONDITION_UNKNOWN(0),
    PITCH_CONDITION_GOOD(1),
    PITCH_CONDITION_MEDIUM(2),
    PITCH_CONDITION_BAD(3);

    private int val;

    SRConstPitchConditions(int val) {
        this.val = val;
    }


}
