/*
 * Enumerates match statuses, each tied to an integer code, and turns codes back into constants. A
 * static block fills a code-to-constant map once all constants exist. parse looks codes up in that
 * map and falls back to MATCHSTATUS_UNKNOWN. getPeriodNumber works from the constant itself rather
 * than its code.
 */
package ag.sportradar.android.sdk.enums;

import ag.sportradar.android.internal.sdk.common.Constants;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Match statuses constants
 *
 */
public enum SRConstMatchStatuses {
    /**
     * Code -10 appears only here, so parse(-10) and any unmapped code both yield this constant.
     */
    MATCHSTATUS_UNKNOWN(-10),
    MATCHSTATUS_NOT_STARTED(0),
    MATCHSTATUS_FIRST_PERIOD(1),
    MATCHSTATUS_SECOND_PERIOD(2),
    MATCHSTATUS_THIRD_PERIOD(3),
    MATCHSTATUS_FOURTH_PERIOD(4),
    MATCHSTATUS_FIFTH_PERIOD(5),
    MATCHSTATUS_FIRST_HALF(6),
    MATCHSTATUS_SECOND_HALF(7),
    MATCHSTATUS_FIRST_SET(8),
    MATCHSTATUS_SECOND_SET(9),
    MATCHSTATUS_THIRD_SET(10),
    MATCHSTATUS_FOURTH_SET(11),
    MATCHSTATUS_FIFTH_SET(12),
    MATCHSTATUS_FIRST_QUARTER(13),
    MATCHSTATUS_SECOND_QUARTER(14),
    MATCHSTATUS_THIRD_QUARTER(15),
    MATCHSTATUS_FOURTH_QUARTER(16),
    MATCHSTATUS_GOLDEN_SET(17),
    MATCHSTATUS_STARTED(20),
    MATCHSTATUS_PAUSED(30),
    MATCHSTATUS_HALFTIME(31),
    MATCHSTATUS_AWAITING_EXTRA_TIME(32),
    MATCHSTATUS_EXTRA_TIME_HALFTIME(33),
    MATCHSTATUS_AWAITING_PENALTIES(34),
    MATCHSTATUS_AWAITING_PENALTIES_ICE_HOCKEY(35),
    MATCHSTATUS_OVERTIME(40),
    MATCHSTATUS_FIRST_EXTRA(41),
    MATCHSTATUS_SECOND_EXTRA(42),
    MATCHSTATUS_PENALTIES(50),
    MATCHSTATUS_PENALTIES_NOT_SOCCER(51),
    MATCHSTATUS_PENALTIES_ICE_HOCKEY(52),
    MATCHSTATUS_POSTPONED(60),
    MATCHSTATUS_START_DELAYED(61),
    MATCHSTATUS_CANCELLED(70),
    MATCHSTATUS_GAME_1(71),
    MATCHSTATUS_GAME_2(72),
    MATCHSTATUS_GAME_3(73),
    MATCHSTATUS_GAME_4(74),
    MATCHSTATUS_GAME_5(75),
    MATCHSTATUS_GAME_6(76),
    MATCHSTATUS_GAME_7(77),
    MATCHSTATUS_INTERRUPTED(80),
    MATCHSTATUS_SUSPENDED(81),
    MATCHSTATUS_ABANDONED(90),
    MATCHSTATUS_WALKOVER(91),
    MATCHSTATUS_RETIRED(92),
    MATCHSTATUS_WALKOVER_PLAYER1_WON(93),
    MATCHSTATUS_WALKOVER_PLAYER2_WON(94),
    MATCHSTATUS_PLAYER1_RETIRED(95),
    MATCHSTATUS_PLAYER2_RETIRED(96),
    MATCHSTATUS_ONLY_RESULT(99),
    MATCHSTATUS_ENDED(100),
    MATCHSTATUS_AFTER_EXTRA_TIME(110),
    MATCHSTATUS_AFTER_PENALTIES(120),
    MATCHSTATUS_AFTER_PENALTIES_NOT_SOCCER(121),
    MATCHSTATUS_AFTER_PENALTIES_ICE_HOCKEY(125),
    MATCHSTATUS_AGS(130),
    MATCHSTATUS_FIRST_BREAK(301),
    MATCHSTATUS_SECOND_BREAK(302),
    MATCHSTATUS_THIRD_BREAK(303),
    MATCHSTATUS_FOURTH_BREAK(304),
    MATCHSTATUS_SNOOKER_BREAK(445),
    /**
     * Shares code 501 with the next constant. The static block inserts in declaration order, so
     * the later entry overwrites this one and parse(501) returns
     * MATCHSTATUS_FIRST_INNINGS_HOME_TEAM, never this constant.
     */
    MATCH_STATUSES_FIRST_INNINGS_HOME_TEAM(501),
    MATCHSTATUS_FIRST_INNINGS_HOME_TEAM(501),
    MATCHSTATUS_FIRST_INNINGS_AWAY_TEAM(502),
    MATCHSTATUS_SECOND_INNINGS_HOME_TEAM(503),
    MATCHSTATUS_SECOND_INNINGS_AWAY_TEAM(504),
    MATCHSTATUS_AWAITING_SUPER_OVER(505),
    MATCHSTATUS_SUPER_OVER_HOME_TEAM(506),
    MATCHSTATUS_SUPER_OVER_AWAY_TEAM(507),
    MATCHSTATUS_AFTER_SUPER_OVER(508),
    MATCHSTATUS_INNINGS_BREAK(509),
    MATCHSTATUS_SUPER_OVER_BREAK(510),
    MATCHSTATUS_LUNCH_BREAK(511),
    MATCHSTATUS_TEA_BREAK(512),
    MATCHSTATUS_STUMPS(513);

    /**
     * Code-to-constant lookup. It is declared before the static block so that it is already
     * initialized when the block runs; it is filled once at class load and only read afterwards.
     */
    private static final Map<Integer, SRConstMatchStatuses> map = new HashMap<>();
    /**
     * Integer status code; only the static block reads it, to key the map.
     */
    private int val;

    static {
        // values() lists constants in declaration order, which decides which constant wins a
        // duplicate code.
        SRConstMatchStatuses[] statuses = SRConstMatchStatuses.values();
        for (SRConstMatchStatuses matchStatusEnum : statuses) {
            map.put(matchStatusEnum.val, matchStatusEnum);
        }
    }

    SRConstMatchStatuses(int val) {
        this.val = val;
    }

    /**
     * An unmapped code such as 18 logs a debug message and returns MATCHSTATUS_UNKNOWN instead of
     * null.
     */
    public static SRConstMatchStatuses parse(int status) {
        SRConstMatchStatuses matchStatusEnum = map.get(status);
        if(matchStatusEnum == null) {
            Log.d(Constants.SRSDK_LOG, "Unknown match status received, status code "+status);
            matchStatusEnum = MATCHSTATUS_UNKNOWN;
        }
        return matchStatusEnum;
    }

    /**
     * Gives the ordinal of a period, half, set, quarter or extra period, e.g.
     * MATCHSTATUS_THIRD_QUARTER gives 3. Every other status, including breaks, pauses and
     * MATCHSTATUS_GOLDEN_SET, falls through to 0.
     */
    public int getPeriodNumber() {
        int periodNumber = 0;
        switch (this) {
            case MATCHSTATUS_FIRST_HALF:
            case MATCHSTATUS_FIRST_SET:
            case MATCHSTATUS_FIRST_PERIOD:
            case MATCHSTATUS_FIRST_QUARTER:
            // Grouped with the first periods, so it reports 1.
            case MATCHSTATUS_EXTRA_TIME_HALFTIME:
            case MATCHSTATUS_FIRST_EXTRA:
                periodNumber = 1;
                break;
            case MATCHSTATUS_SECOND_SET:
            case MATCHSTATUS_SECOND_PERIOD:
            case MATCHSTATUS_SECOND_QUARTER:
            case MATCHSTATUS_SECOND_HALF:
            case MATCHSTATUS_SECOND_EXTRA:
                periodNumber = 2;
                break;
            case MATCHSTATUS_THIRD_SET:
            case MATCHSTATUS_THIRD_PERIOD:
            case MATCHSTATUS_THIRD_QUARTER:
                periodNumber = 3;
                break;
            case MATCHSTATUS_FOURTH_SET:
            case MATCHSTATUS_FOURTH_PERIOD:
            case MATCHSTATUS_FOURTH_QUARTER:
                periodNumber = 4;
                break;
            case MATCHSTATUS_FIFTH_SET:
            case MATCHSTATUS_FIFTH_PERIOD:
                periodNumber = 5;
                break;
        }
        return periodNumber;
    }



}
