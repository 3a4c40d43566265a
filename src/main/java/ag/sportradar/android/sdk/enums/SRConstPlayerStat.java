/*
 * Names player statistics by lowercase keys, which toString returns, and picks which statistics
 * apply to a given sport.
 */
package ag.sportradar.android.sdk.enums;

/**
 * Player stats enum
 *
 */
public enum SRConstPlayerStat {
    GOALS("goals"),
    YELLOW_RED_CARDS("yellow_red_cards"),
    YELLOW_CARDS("yellow_cards"),
    RED_CARDS("red_cards"),
    NUMBER_OF_MATCHES("number_of_matches"),
    ASSISTS("assists"),
    GOAL_POINTS("goal_points"),
    PENALTIES("penalties"),
    MINUTES_PLAYED("minutes_played"),
    SUBSTITUTIONS_IN("subs_in"),
    SUBSTITUTIONS_OUT("subs_out");

    /**
     * Differs from name(): for SUBSTITUTIONS_IN, toString gives "subs_in" while name() gives
     * "SUBSTITUTIONS_IN".
     */
    private String name;

    SRConstPlayerStat(String name) {
        this.name = name;
    }

    /**
     * Soccer, handball and ice hockey get every statistic in declaration order; any other sport
     * gets only matches played and minutes played. A new array is built on each call, and a null
     * sport throws NullPointerException at the switch.
     */
    public static SRConstPlayerStat[] getAvailableStats(SRConstSports sport){
        switch (sport){
            case SPORT_SOCCER:
            case SPORT_HANDBALL:
            case SPORT_ICE_HOCKEY:
                return new SRConstPlayerStat[]{
                        GOALS,
                        YELLOW_RED_CARDS,
                        YELLOW_CARDS,
                        RED_CARDS,
                        NUMBER_OF_MATCHES,
                        ASSISTS,
                        GOAL_POINTS,
                        PENALTIES,
                        MINUTES_PLAYED,
                        SUBSTITUTIONS_IN,
                        SUBSTITUTIONS_OUT
                };
        }
        return new SRConstPlayerStat[] {NUMBER_OF_MATCHES,MINUTES_PLAYED};
    }
    @Override
    public String toString(){
        return name;
    }

}
