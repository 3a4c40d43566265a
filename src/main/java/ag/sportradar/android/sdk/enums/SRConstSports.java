package ag.sportradar.android.sdk.enums;

import ag.sportradar.android.sdk.interfaces.ISRCacheIdent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sport enum describing most known sports.
 *
 */
public enum SRConstSports implements ISRCacheIdent {
    /**
     * The flags are, in order: individual, suspensible and service. For example, tennis (5) is
     * individual and has service but is not suspensible. Volleyball (23) has service but is not
     * individual. Ids have gaps, such as 8 to 10.
     */
    SPORT_UNKNOWN(-1, false, false, false),
    SPORT_SOCCER(1, false, false, false),
    SPORT_BASKETBALL(2, false, false, false),
    SPORT_BASEBALL(3, false, false, false),
    SPORT_ICE_HOCKEY(4, false, true, false),
    SPORT_TENNIS(5, true, false, true),
    SPORT_HANDBALL(6, false, true, false),
    SPORT_FLOORBALL(7, false, false, false),
    SPORT_MOTORSPORT(11, true, false, false),
    SPORT_RUGBY(12, false, true, false),
    SPORT_AUSSIE_RULES(13, false, true, false),
    SPORT_BANDY(15, false, true, false),
    SPORT_AMERICAN_FOOTBALL(16, false, false, false),
    SPORT_SNOOKER(19, true, false, false),
    SPORT_TABLE_TENNIS(20, true, false, true),
    SPORT_CRICKET(21, false, false, false),
    SPORT_DARTS(22, true, false, false),
    SPORT_VOLLEYBALL(23, false, false, true),
    SPORT_FIELD_HOCKEY(24, false, true, false),
    SPORT_WATERPOLO(26, false, true, false),
    SPORT_FUTSAL(29, false, false, false),
    SPORT_BADMINTON(31, true, false, true),
    SPORT_BEACH_VOLLEY(34, false, false, true),
    SPORT_SOFTBALL(54, false, false, false);

    /**
     * Maps each sport id to its constant, built once when the class loads. All ids are distinct,
     * so no entry replaces another.
     */
    private static final Map<Integer, SRConstSports> map = new HashMap<>();
    private int val;
    private boolean isIndividualSport;
    private boolean isSuspensibleSport;
    private boolean isServiceSport;

    static {
        SRConstSports[] sports = SRConstSports.values();
        for (SRConstSports sportEnum : sports) {
            map.put(sportEnum.val, sportEnum);
        }
    }

    /**
     * Creates sport enum.
     *
     * @param val Sport identifier
     * @param isIndividual True if sport doesn't have teams (singl player vs single player)
     * @param isSuspensibleSport Suspensible property
     * @param isServiceSport Service property
     */
    SRConstSports(int val, boolean isIndividual, boolean isSuspensibleSport, boolean isServiceSport) {
        this.val = val;
        this.isIndividualSport = isIndividual;
        this.isSuspensibleSport = isSuspensibleSport;
        this.isServiceSport = isServiceSport;
    }

    /**
     * @return id of this sport
     */
    public int getSportId() {
        return this.val;
    }

    /**
     * Returns the same id as getSportId, which is the identity this enum gives as an
     * ISRCacheIdent.
     */
    public int getIdent() { return this.val; }

    /**
     * Indicates if sport is only single player vs single player (tennis is good example)
     *
     * @return Returns true if sport has only one player
     */
    public boolean isIndividual() {
        return isIndividualSport;
    }

    /**
     * @return True if the sport is marked as suspensible, false otherwise
     */
    public boolean isSuspensibleSport() {
        return isSuspensibleSport;
    }

    /**
     * Indicates if sport has service played (tennis is good example)
     *
     * @return True for sports with service, false otherwise
     */
    public boolean isServiceSport() {
        return isServiceSport;
    }

    /**
     * Finds sport enum object with specific id (sport id). For example number 1 represents soccer, so the same will be returned
     *
     * @param sportId Sport id
     * @return Instance of sport enum which represents specified sport id
     */
    public static SRConstSports parse(int sportId) {
        // Ids not in the map, such as 8, give SPORT_UNKNOWN instead of null, with no log entry. An
        // id of -1 also gives SPORT_UNKNOWN.
        SRConstSports sportEnum = map.get(sportId);
        if(sportEnum == null) {
            sportEnum = SPORT_UNKNOWN;
        }
        return sportEnum;
    }
}
