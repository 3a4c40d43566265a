package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstPlayerStat;
import ag.sportradar.android.sdk.enums.SRConstSports;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Represents available statistics of a single player associated with a single {@link SRSeason}.
 * <p/>
 * <em>NOTE:</em> Based on each sport, different statistics will be available according
 * to {@link SRConstPlayerStat}.
 */
public class SRPlayerStat extends SRObject {
    /**
     * Version UID used for Serializable object
     */
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept. getAllStats lists the sport's default stats first, then any
     * JSON-only keys in the order they were put.
     */
    private Map<SRConstPlayerStat, Integer> playerStats = new LinkedHashMap<SRConstPlayerStat, Integer>();

    /**
     * Starts from the sport's zero-filled stats and overwrites only keys present in the JSON. A
     * present but non-numeric value becomes 0.
     */
    public SRPlayerStat(JSONObject jsonData, SRConstSports sport) {
        this(sport);

        if (jsonData.has("goals"))
            playerStats.put(SRConstPlayerStat.GOALS, jsonData.optInt("goals"));
        if (jsonData.has("matches"))
            playerStats.put(SRConstPlayerStat.NUMBER_OF_MATCHES, jsonData.optInt("matches"));
        if (jsonData.has("penalties"))
            playerStats.put(SRConstPlayerStat.PENALTIES, jsonData.optInt("penalties"));
        if (jsonData.has("substituted_in"))
            playerStats.put(SRConstPlayerStat.SUBSTITUTIONS_IN, jsonData.optInt("substituted_in"));
        if (jsonData.has("substituted_out"))
            playerStats.put(SRConstPlayerStat.SUBSTITUTIONS_OUT, jsonData.optInt("substituted_out"));
        if (jsonData.has("assists"))
            playerStats.put(SRConstPlayerStat.ASSISTS, jsonData.optInt("assists"));
        if (jsonData.has("yellow_cards"))
            playerStats.put(SRConstPlayerStat.YELLOW_CARDS, jsonData.optInt("yellow_cards"));
        if (jsonData.has("red_cards"))
            playerStats.put(SRConstPlayerStat.RED_CARDS, jsonData.optInt("red_cards"));
        if (jsonData.has("yellowred_cards"))
            playerStats.put(SRConstPlayerStat.YELLOW_RED_CARDS, jsonData.optInt("yellowred_cards"));
    }

    /**
     * Zero-filled entry for every stat the sport supports. It is used as a running total by
     * appendStats.
     */
    SRPlayerStat(SRConstSports sport) {
        for (SRConstPlayerStat stat : SRConstPlayerStat.getAvailableStats(sport)) {
            playerStats.put(stat, 0);
        }
    }

    /**
     * Gets the integer of a specific {@link SRConstPlayerStat} available in this instance.
     * If a stat is not available, 0 will be returned.
     *
     * @param statsEnum Enum representing the available stat.
     * @return Value of a stat.
     */
    public int getStat(SRConstPlayerStat statsEnum) {
        return playerStats.containsKey(statsEnum) ? playerStats.get(statsEnum) : 0;
    }

    /**
     * Gets all available {@link SRConstPlayerStat} values in a form of a Map.
     *
     * @return Map of stats to their values
     */
    public Map<SRConstPlayerStat, Integer> getAllStats() {
        // Returns the live map, so caller changes alter this instance.
        return playerStats;
    }

    /**
     * Adds each stat of seasonStats to this one, e.g. goals 3 + 2 = 5. Values of 0 or less are
     * skipped, so such keys are not added if absent.
     */
    void appendStats(SRPlayerStat seasonStats) {
        Set<SRConstPlayerStat> keys = seasonStats.getAllStats().keySet();
        for (SRConstPlayerStat key : keys) {
            int original = getStat(key);
            int toAppend = seasonStats.getStat(key);
            if (toAppend > 0)
                playerStats.put(key, original + toAppend);
        }
    }
}
