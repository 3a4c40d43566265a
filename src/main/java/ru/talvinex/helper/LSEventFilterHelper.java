/*
 * Holds two static lists of selectable filters, bet types and match parts, seeded once from stored
 * string sets when the class loads. The match helpers report whether an id passes the current
 * selection, defaulting to true for ids with no entry. saveFilters stores the selected ids,
 * invertAll flips and saves, and selectAll clears the stored keys so the next load starts fully
 * selected.
 */
package ru.talvinex.helper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.talvinex.LSAppHelper;
import ru.talvinex.R;
import ru.talvinex.utils.Filter;

public final class LSEventFilterHelper {
    private static final String LS_KEY_BET_FILTERS = "ls_key_bet_filters";
    private static final String LS_KEY_MATCH_FILTERS = "ls_key_match_filters";
    private static final List<Filter> mBetFilters;
    private static final List<Filter> mMatchFilters;

    static {
        // Null when nothing has been saved, which makes every filter start selected; a saved empty
        // set instead makes every one start unselected.
        final Set<String> betFilters = LSAppHelper.getPreference().getStringSet(LS_KEY_BET_FILTERS, null);
        mBetFilters = new ArrayList<Filter>() {{
            add(new Filter(R.string.filter_event_bet_type_win, "WIN", (betFilters == null || betFilters.contains("WIN"))));
            add(new Filter(R.string.filter_event_bet_type_ttl, "TTL", (betFilters == null || betFilters.contains("TTL"))));
            add(new Filter(R.string.filter_event_bet_type_han, "HAN", (betFilters == null || betFilters.contains("HAN"))));
            add(new Filter(R.string.filter_event_bet_type_nxg, "NXG", (betFilters == null || betFilters.contains("NXG"))));
            add(new Filter(R.string.filter_event_bet_type_dbl, "DBL", (betFilters == null || betFilters.contains("DBL"))));
            add(new Filter(R.string.filter_event_bet_type_odd, "ODD", (betFilters == null || betFilters.contains("ODD"))));
            add(new Filter(R.string.filter_event_bet_type_exa, "EXA", (betFilters == null || betFilters.contains("EXA"))));
            add(new Filter(R.string.filter_event_bet_type_oth, "OTH", (betFilters == null || betFilters.contains("OTH"))));
            // ERR reuses the OTH label text.
            add(new Filter(R.string.filter_event_bet_type_oth, "ERR", (betFilters == null || betFilters.contains("ERR"))));
        }};

        final Set<String> matchFilters = LSAppHelper.getPreference().getStringSet(LS_KEY_MATCH_FILTERS, null);
        mMatchFilters = new ArrayList<Filter>() {{
            add(new Filter(R.string.filter_event_part_match_full, "FULLTIME", (matchFilters == null || matchFilters.contains("FULLTIME")), false));
            add(new Filter(R.string.filter_event_part_match_any, "ANY", (matchFilters == null || matchFilters.contains("ANY")), false));
        }};
    }

    public static List<Filter> getBetFilters() {
        return mBetFilters;
    }

    public static List<Filter> getMatchFilters() {
        return mMatchFilters;
    }

    /**
     * The first entry that matches decides; for "ERR" the OTH entry comes earlier in the list, so
     * OTH's selection decides rather than the ERR entry's.
     */
    public static boolean hasBetFilter(String betId) {
        boolean result = true;
        for (Filter item : mBetFilters) {
            if (item.getId().equals(betId) || ("ERR".equals(betId) && "OTH".equals(item.getId()))) {
                result = item.isSelected();
                break;
            }
        }
        return result;
    }

    /**
     * For "FULLTIME" the first entry (FULLTIME) decides; for any other id the loop skips FULLTIME
     * and the ANY entry's selection decides.
     */
    public static boolean hasPartFilter(String matchId) {
        boolean result = true;
        for (Filter item : mMatchFilters) {
            if ("FULLTIME".equals(matchId) || "ANY".equals(item.getId())) {
                result = item.isSelected();
                break;
            }
        }
        return result;
    }

    /**
     * Only selected ids are stored, so with nothing selected an empty set is saved; commit writes
     * synchronously.
     */
    public static void saveFilters() {
        Set<String> matchSet = new LinkedHashSet<>();
        for (Filter match : mMatchFilters) {
            if (match.isSelected()) {
                matchSet.add(match.getId());
            }
        }
        Set<String> betSet = new LinkedHashSet<>();
        for (Filter match : mBetFilters) {
            if (match.isSelected()) {
                betSet.add(match.getId());
            }
        }
        LSAppHelper.getPreference().edit()
                .putStringSet(LS_KEY_BET_FILTERS, betSet)
                .putStringSet(LS_KEY_MATCH_FILTERS, matchSet)
                .commit();
    }

    public static void invertAll() {
        for (Filter item : mBetFilters) {
            item.setIsSelected(!item.isSelected());
        }
        for (Filter item : mMatchFilters) {
            item.setIsSelected(!item.isSelected());
        }
        saveFilters();
    }

    public static void selectAll() {
        for (Filter item : mBetFilters) {
            item.setIsSelected(true);
        }
        for (Filter item : mMatchFilters) {
            item.setIsSelected(true);
        }
        // Removing the keys rather than saving full sets makes the next class load read null and
        // select everything.
        LSAppHelper.getPreference().edit()
                .remove(LS_KEY_MATCH_FILTERS)
                .remove(LS_KEY_BET_FILTERS)
                .commit();
    }
}
