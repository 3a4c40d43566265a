/*
 * Converts a selection's settlement text into a win or a loss.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstBetSettlingStatus {
    SETTLING_STATUS_UNKNOWN,
    SETTLING_STATUS_WIN,
    SETTLING_STATUS_LOSS;

    public static SRConstBetSettlingStatus parse(String string) {
        if ("winning_selection".equals(string)) {

            return SRConstBetSettlingStatus.SETTLING_STATUS_WIN;
        }

        if ("losing_selection".equals(string)) {

            return SRConstBetSettlingStatus.SETTLING_STATUS_LOSS;
        }

        // Nothing maps to SETTLING_STATUS_UNKNOWN: any other text, including null, throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unrecognized input value: " + string);
    }
}
