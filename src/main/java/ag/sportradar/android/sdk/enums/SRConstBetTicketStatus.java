/*
 * Parses a bet ticket's status string by exact, case-sensitive comparison against six known
 * values.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstBetTicketStatus {
    TICKET_STATUS_UNKNOWN,
    TICKET_STATUS_SETTLED,
    TICKET_STATUS_PLACED,
    TICKET_STATUS_REJECTED_MARKET_VALIDATION,
    TICKET_STATUS_REJECTED_BASIC_VALIDATION,
    TICKET_STATUS_REJECTED_RISK_VALIDATION,
    TICKET_STATUS_UNDEFINED;

    /**
     * Each check calls equals on the literal, so a null argument matches nothing and reaches the
     * final return.
     */
    public static SRConstBetTicketStatus parse(String string) {

        if ("settled".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_SETTLED;
        }

        if ("placed".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_PLACED;
        }

        if ("rejected_market_validation".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_REJECTED_MARKET_VALIDATION;
        }

        if ("rejected_basic_validation".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_REJECTED_BASIC_VALIDATION;
        }

        if ("rejected_risk_validation".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_REJECTED_RISK_VALIDATION;
        }

        if ("undefined".equals(string)) {

            return SRConstBetTicketStatus.TICKET_STATUS_UNDEFINED;
        }

        // The text "undefined" maps to TICKET_STATUS_UNDEFINED, while any unlisted text, such as
        // "Settled" with a capital letter, maps to TICKET_STATUS_UNKNOWN.
        return SRConstBetTicketStatus.TICKET_STATUS_UNKNOWN;
    }
}
