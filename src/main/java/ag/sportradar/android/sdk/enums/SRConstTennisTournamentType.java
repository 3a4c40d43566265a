/*
 * Tennis draw types with integer codes: singles 0, doubles 1, mixed 2, and unknown last at 3.
 */
package ag.sportradar.android.sdk.enums;

public enum SRConstTennisTournamentType {
    TENNIS_TOURNAMENT_SINGLES(0),
    TENNIS_TOURNAMENT_DOUBLES(1),
    TENNIS_TOURNAMENT_MIXED(2),
    TENNIS_TOURNAMENT_UNKNOWN(3);

    private int val;

    SRConstTennisTournamentType(int val) {
        this.val = val;
    }
}
