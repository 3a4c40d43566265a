/*
 * Converts between stake-type values and their wire strings "per_bet", "per_line" and "total"; for
 * these three values, parse and toString undo each other.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstBetTicketStakeType {
    TICKET_STAKE_UNKNOWN,
    TICKET_STAKE_PER_BET,
    TICKET_STAKE_PER_LINE,
    TICKET_STAKE_TOTAL;

    public static SRConstBetTicketStakeType parse(String string) {

        if ("per_bet".equals(string)) {

            return SRConstBetTicketStakeType.TICKET_STAKE_PER_BET;
        }

        if ("per_line".equals(string)) {

            return SRConstBetTicketStakeType.TICKET_STAKE_PER_LINE;
        }

        if ("total".equals(string)) {

            return SRConstBetTicketStakeType.TICKET_STAKE_TOTAL;
        }

        // Unrecognized or null input throws instead of yielding TICKET_STAKE_UNKNOWN.
        throw new IllegalArgumentException("Unrecognized input value: " + string);
    }

    @Override
    public String toString() {

        switch (this) {
            case TICKET_STAKE_PER_BET:

                return "per_bet";
            case TICKET_STAKE_PER_LINE:

                return "per_line";
            case TICKET_STAKE_TOTAL:

                return "total";
        }

        // TICKET_STAKE_UNKNOWN falls through the switch and yields null, so it cannot round-trip
        // through parse.
        return null;
    }
}
