/*
 * Maps statistic keys to enum constants. Each constant carries a numeric id, a default value type
 * and an optional child id. parse takes either a numeric string, which is matched against both id
 * and child id, or a text key matched by an exact switch, and falls back to STATISTICS_UNKNOWN.
 * isPeriodStatistics uses the same two key shapes: numeric keys count when they equal some
 * constant's child id, and text keys when they appear in PERIOD_KEYS. getValueType resolves the
 * value type per sport on top of the stored default.
 */
package ag.sportradar.android.sdk.enums;

import java.util.Arrays;
import java.util.List;

public enum SRConstStatistics {
    /**
     * Fallback returned by every failed lookup; its id is -1 and its value type is null, so
     * getValueType returns null for it.
     */
    STATISTICS_UNKNOWN(-1, null),
    /**
     * The third argument is the child id, a second numeric key for the same constant: both "40"
     * and "1627" parse to yellow cards, but only "1627" counts as a period statistic.
     */
    STATISTICS_YELLOW_CARDS(40, SRConstMatchStatValueType.NUMBER, 1627),
    STATISTICS_YELLOW_RED_CARDS(45, SRConstMatchStatValueType.NUMBER),
    STATISTICS_RED_CARDS(50, SRConstMatchStatValueType.NUMBER, 1628),
    STATISTICS_SUBSTITUTIONS(60, SRConstMatchStatValueType.NUMBER),
    STATISTICS_BALL_POSSESSION(110, SRConstMatchStatValueType.PERCANTAGE, 1199),
    STATISTICS_FREE_KICKS(120, SRConstMatchStatValueType.NUMBER),
    STATISTICS_GOAL_KICKS(121, SRConstMatchStatValueType.NUMBER),
    STATISTICS_THROW_INS(122, SRConstMatchStatValueType.NUMBER),
    STATISTICS_OFFSIDES(123, SRConstMatchStatValueType.NUMBER),
    STATISTICS_CORNER_KICKS(124, SRConstMatchStatValueType.NUMBER, 1634),
    STATISTICS_SHOT_ON_TARGET(125, SRConstMatchStatValueType.NUMBER),
    STATISTICS_SHOT_OFF_TARGET(126, SRConstMatchStatValueType.NUMBER),
    STATISTICS_SAVES(127, SRConstMatchStatValueType.NUMBER, 1706),
    STATISTICS_FOULS(129, SRConstMatchStatValueType.NUMBER, 1182),
    STATISTICS_ACES(130, SRConstMatchStatValueType.NUMBER, 1518),
    STATISTICS_DOUBLE_FAULTS(132, SRConstMatchStatValueType.NUMBER, 1525),
    STATISTICS_MAX_POINTS(134, SRConstMatchStatValueType.NUMBER, 1194),
    STATISTICS_WON_POINTS(136, SRConstMatchStatValueType.NUMBER, 1523),
    STATISTICS_FIRST_SERVE_SUCCESSFUL(137, SRConstMatchStatValueType.EXTENDED, 1529),
    STATISTICS_FIRST_SERVE_POINTS_WON(138, SRConstMatchStatValueType.EXTENDED, 1530),
    STATISTICS_BREAK_POINTS_WON(139, SRConstMatchStatValueType.EXTENDED, 1526),
    STATISTICS_SERVING_POINTS(141, SRConstMatchStatValueType.EXTENDED, 1520),
    STATISTICS_BREAK_POINTS(142, SRConstMatchStatValueType.NUMBER),
    STATISTICS_MAX_GAMES(143, SRConstMatchStatValueType.NUMBER, 1531),
    STATISTICS_SERVER_GAMES(145, SRConstMatchStatValueType.EXTENDED, 1527),
    STATISTICS_INJURIES(158, SRConstMatchStatValueType.NUMBER),
    STATISTICS_SHOTS_BLOCKED(172, SRConstMatchStatValueType.NUMBER),
    STATISTICS_DANGEROUS_ATTTACK(1029, SRConstMatchStatValueType.NUMBER),
    STATISTICS_BALL_SAFE(1030, SRConstMatchStatValueType.NUMBER),
    STATISTICS_FREE_THROWS_SCORED(1065, SRConstMatchStatValueType.EXTENDED, 1191),
    STATISTICS_REBOUNDS(1067, SRConstMatchStatValueType.NUMBER, 1192),
    STATISTICS_SEVEN_METERS_SCORED(1068, SRConstMatchStatValueType.EXTENDED, 1635),
    STATISTICS_2_MINUTES_PENALTIES(1070, SRConstMatchStatValueType.NUMBER),
    STATISTICS_GOALS_IN_POWERPLAY(1072, SRConstMatchStatValueType.NUMBER),
    STATISTICS_GOALS_SHORT_HANDED(1073, SRConstMatchStatValueType.NUMBER),
    STATISTICS_ATTACK_SUCCESS(1074, SRConstMatchStatValueType.EXTENDED),
    STATISTICS_POWERPLAYS(1075, SRConstMatchStatValueType.NUMBER),
    STATISTICS_SERVICE_ERRORS(1077, SRConstMatchStatValueType.NUMBER, 1519),
    STATISTICS_TIMEOUTS(1098, SRConstMatchStatValueType.NUMBER, 1193),
    STATISTICS_PENALTIES(1099, SRConstMatchStatValueType.EXTENDED, 1635),
    STATISTICS_ATTACK(1126, SRConstMatchStatValueType.NUMBER),
    STATISTICS_TIEBREAKS_WON(1188, SRConstMatchStatValueType.NUMBER, 1528),
    STATISTICS_SECOND_SERVE_POINTS_WON(1189, SRConstMatchStatValueType.EXTENDED, 1524),
    STATISTICS_RECEIVER_POINTS_WON(1410, SRConstMatchStatValueType.EXTENDED, 1522),
    STATISTICS_COMEBACK_TO_WIN(1617, SRConstMatchStatValueType.NUMBER, 1618),
    STATISTICS_BIGGEST_LEAD(1619, SRConstMatchStatValueType.NUMBER, 1620),
    STATISTICS_TRIES(1638, SRConstMatchStatValueType.NUMBER),
    STATISTICS_CONVERSIONS(1640, SRConstMatchStatValueType.NUMBER),
    STATISTICS_DROP_GOALS(1643, SRConstMatchStatValueType.NUMBER),
    STATISTICS_LINEOUTS(1644, SRConstMatchStatValueType.EXTENDED, 1645),
    STATISTICS_SCRUMS(1646, SRConstMatchStatValueType.EXTENDED, 1647),
    STATISTICS_PENALTY_TRIES(1649, SRConstMatchStatValueType.NUMBER),
    STATISTICS_PENALTY_GOALS(1650, SRConstMatchStatValueType.NUMBER),
    STATISTICS_PENALTIES_CONCEDED(1652, SRConstMatchStatValueType.NUMBER, 1653),
    STATISTICS_TIME_SPENT_IN_LEAD(1654, SRConstMatchStatValueType.NUMBER, 1655),
    STATISTICS_LEAD_CHANGES(1661, SRConstMatchStatValueType.NUMBER, 1662),

    /**
     * The constants below are the targets of the text keys goalattempts, twopointers,
     * threepointers, successattempts and gameswon, as well as of their numeric ids.
     */
    STATISTICS_GOAL_ATTEMPTS(100500, SRConstMatchStatValueType.NUMBER),
    STATISTICS_GAMES_TWO_POINTERS(300500, SRConstMatchStatValueType.EXTENDED, 1197),
    STATISTICS_GAMES_THREE_POINTERS(300501, SRConstMatchStatValueType.EXTENDED, 1198),
    STATISTICS_GAMES_SUCCSESS_ATTEMPTS(300502, SRConstMatchStatValueType.NUMBER),
    STATISTICS_GAMES_WON(500500, SRConstMatchStatValueType.NUMBER);

    /**
     * Text keys that isPeriodStatistics accepts as per-period; every entry has a matching case in
     * parseFromString, so a period key always parses to a real constant.
     */
    private static final List<String> PERIOD_KEYS = Arrays.asList(
            "gameswonperiod",
            "successattemptsperiod",
            "freekicksperiod",
            "goalkicksperiod",
            "throwinsperiod",
            "offsidesperiod",
            "shotsonperiod",
            "shotsoffperiod",
            "savesperiod",
            "foulsperiod",
            "yellowredcardsperiod",
            "injuriesperiod",
            "substitutionsperiod",
            "goalattemptsperiod",
            "ballsafeperiod",
            "attackperiod",
            "dangerousperiod",
            "suspensionsperiod",
            "goalspowerplayperiod",
            "goalsshorthandedperiod",
            "attacksperiod"
    );

    private int val;
    /**
     * Holds 0 when the two-argument constructor is used; numeric lookups also compare against this
     * field.
     */
    private int childId;
    /**
     * Used as is for every constant except where getValueType overrides it per sport.
     */
    private SRConstMatchStatValueType defaultValueType;

    /**
     * Constructor for constants that have no child id.
     */
    SRConstStatistics(int val, SRConstMatchStatValueType defaultValueType) {
        this.val = val;
        this.defaultValueType = defaultValueType;
        this.childId = 0;
    }

    SRConstStatistics(int val, SRConstMatchStatValueType defaultValueType, int childId) {
        this.val = val;
        this.defaultValueType = defaultValueType;
        this.childId = childId;
    }

    public int getVal() {
        return val;
    }

    /**
     * Only STATISTICS_SAVES depends on the sport: handball yields EXTENDED, and any other sport,
     * including null, yields the stored NUMBER default.
     */
    public SRConstMatchStatValueType getValueType(SRConstSports sport) {
        switch (this) {
            case STATISTICS_SAVES:
                if (sport == SRConstSports.SPORT_HANDBALL) {
                    return SRConstMatchStatValueType.EXTENDED;
                } else {
                    return defaultValueType;
                }
            default:
                return defaultValueType;
        }
    }

    /**
     * The key must be non-null, since matches is called on it directly. Example: "1628" is true
     * because it is the red cards child id, while "50" is false because the main id is not
     * consulted here.
     */
    public static boolean isPeriodStatistics(String key) {
        boolean isNumeric = key.matches("-?\\d+");

        if (isNumeric) {
            // A digit string too long for an int passes the regex but makes Integer.valueOf throw
            // NumberFormatException.
            int intKey = Integer.valueOf(key);

            for(SRConstStatistics constStat : SRConstStatistics.values()) {
                if (constStat.childId == intKey) {
                    return true;
                }
            }
        }

        // Reached for text keys and for numeric keys without a child-id match; PERIOD_KEYS holds
        // no digit strings, so the second group always ends in false.
        if (PERIOD_KEYS.contains(key)) {
            return true;
        }

        return false;
    }

    /**
     * Chooses the lookup by key shape: "40" gives yellow cards, "foulsperiod" gives fouls, and
     * "abc" gives STATISTICS_UNKNOWN. A numeric string out of int range throws
     * NumberFormatException.
     */
    public static SRConstStatistics parse(String key) {
        boolean isNumeric = key.matches("-?\\d+");

        return isNumeric ?
                parseFromInt(Integer.valueOf(key)) :
                parseFromString(key);
    }

    /**
     * Returns the first constant in declaration order whose id or child id equals the key. Child
     * id 1635 is shared, so it yields STATISTICS_SEVEN_METERS_SCORED and never
     * STATISTICS_PENALTIES. A key of 0 matches STATISTICS_UNKNOWN first, through its zero child
     * id.
     */
    private static SRConstStatistics parseFromInt(int key) {
        for (SRConstStatistics statistics : SRConstStatistics.values()) {
            if (statistics.val == key || statistics.childId == key) {
                return statistics;
            }
        }

        return STATISTICS_UNKNOWN;
    }


    /**
     * Matching is exact and case-sensitive, so "FoulsPeriod" falls to the default case; several
     * keys share one case where a plain and a period form map to the same constant.
     */
    private static SRConstStatistics parseFromString(String key) {
        SRConstStatistics statistic;
        switch (key) {
            case "gameswon": case "gameswonperiod":
                statistic = STATISTICS_GAMES_WON;
                break;
            case "successattempts": case "successattemptsperiod":
                statistic = STATISTICS_GAMES_SUCCSESS_ATTEMPTS;
                break;
            case "twopointers":
                statistic = STATISTICS_GAMES_TWO_POINTERS;
                break;
            case "threepointers":
                statistic = STATISTICS_GAMES_THREE_POINTERS;
                break;
            case "freekicksperiod":
                statistic = STATISTICS_FREE_KICKS;
                break;
            case "goalkicksperiod":
                statistic = STATISTICS_GOAL_KICKS;
                break;
            case "throwinsperiod":
                statistic = STATISTICS_THROW_INS;
                break;
            case "offsidesperiod":
                statistic = STATISTICS_OFFSIDES;
                break;
            case "shotsonperiod":
                statistic = STATISTICS_SHOT_ON_TARGET;
                break;
            case "shotsoffperiod":
                statistic = STATISTICS_SHOT_OFF_TARGET;
                break;
            case "savesperiod":
                statistic = STATISTICS_SAVES;
                break;
            case "foulsperiod":
                statistic = STATISTICS_FOULS;
                break;
            case "yellowredcardsperiod":
                statistic = STATISTICS_YELLOW_RED_CARDS;
                break;
            case "injuriesperiod":
                statistic = STATISTICS_INJURIES;
                break;
            case "substitutionsperiod":
                statistic = STATISTICS_SUBSTITUTIONS;
                break;
            case "goalattempts": case "goalattemptsperiod":
                statistic = STATISTICS_GOAL_ATTEMPTS;
                break;
            case "ballsafeperiod":
                statistic = STATISTICS_BALL_SAFE;
                break;
            case "attackperiod":
                statistic = STATISTICS_ATTACK;
                break;
            case "dangerousperiod":
                statistic = STATISTICS_DANGEROUS_ATTTACK;
                break;
            case "suspensionsperiod":
                statistic = STATISTICS_2_MINUTES_PENALTIES;
                break;
            case "goalspowerplayperiod":
                statistic = STATISTICS_GOALS_IN_POWERPLAY;
                break;
            case "goalsshorthandedperiod":
                statistic = STATISTICS_GOALS_SHORT_HANDED;
                break;
            case "attacksperiod":
                statistic = STATISTICS_ATTACK_SUCCESS;
                break;
            default:
                statistic = STATISTICS_UNKNOWN;
                break;
        }
        return statistic;
    }
}
