/*
 * Fetches extended match details and splits their values into whole-match statistics, per-period
 * statistics and period durations, all reported to the match-details callback. Each entry of the
 * data's values object is mapped to a statistic type. Unknown types are dropped, and period
 * statistics are split per period and cut off after the current period. When the data has an index
 * array, types seen only in period lists are added to the whole-match list, and every list is
 * sorted by that array's order. On failure the cached match's statistics are preferred over what
 * this request parsed.
 */
package ag.sportradar.android.internal.sdk.requests;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.internal.sdk.interfaces.ISRMatchDetailsCallback;
import ag.sportradar.android.internal.sdk.net.SRJsonRequest;
import ag.sportradar.android.sdk.enums.SRConstSports;
import ag.sportradar.android.sdk.enums.SRConstStatistics;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchStat;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRMatchStatisticRequest extends SRJsonRequest {

    private ISRMatchDetailsCallback mCallback;
    private int mMatchId;
    private SRConstSports sportId;
    /**
     * Highest period whose statistics are kept; later periods are dropped in parseJSON.
     */
    private int currentPeriod;
    /**
     * Passed unchanged to SRMatchStat.getPeriodStatistics when splitting a period statistic.
     */
    private int periodCount;
    private List<SRMatchStat> statistics;
    /**
     * Keyed by period. The LinkedHashMap keeps periods in the order they were first met, which is
     * the order the merge step walks them.
     */
    private Map<Integer, List<SRMatchStat>> periodStatistics;
    /**
     * Stays null unless the values entry keyed "1741" holds a value object with a periods array;
     * it is always reported as null on failure.
     */
    private int[] periodDurations;

    public SRMatchStatisticRequest(int matchId,SRConstSports sportId,int currentPeriod,int periodCount, ISRMatchDetailsCallback callback) {
        mCallback = callback;
        mMatchId = matchId;
        this.sportId = sportId;
        this.currentPeriod = currentPeriod;
        this.periodCount = periodCount;

        statistics = new ArrayList<SRMatchStat>();
        periodStatistics = new LinkedHashMap<Integer, List<SRMatchStat>>();
    }

    @Override
    public boolean parseJSON(JSONObject json) {
        if (!super.parseJSON(json))
            return false;

        try {
            JSONObject jsonObj = mDoc.getJSONObject(Constants.jsonData);

            JSONObject stats = jsonObj.optJSONObject("values");
            if(stats!=null){
                // names() returns null for an empty JSONObject, hence the null check in the loop
                // condition.
                for (int i = 0; stats.names() != null && i < stats.names().length(); i++) {
                    // get mapped stat name from string
                    String _idx = stats.names().getString(i);
                    SRConstStatistics stat = SRConstStatistics.parse(_idx);

                    // This key is read for durations only and never becomes a statistic, whatever
                    // type it parses to.
                    if(_idx.equals("1741")){
                        JSONObject duration = stats.getJSONObject(_idx);
                        if(duration.has("value") && duration.get("value") instanceof JSONObject) {
                            JSONObject value2 = duration.getJSONObject("value");
                            if(value2.has("periods") && value2.get("periods") instanceof JSONArray) {
                                JSONArray durations = value2.getJSONArray("periods");

                                periodDurations = new int[durations.length()];
                                for (int j = 0; j < durations.length(); j++) {
                                    periodDurations[j] = durations.getInt(j);
                                }
                            }
                        }
                    }
                    else {
                        // Entries whose key maps to no known statistic are skipped without error.
                        if (stat != SRConstStatistics.STATISTICS_UNKNOWN) {
                            boolean isPeriodStat = SRConstStatistics.isPeriodStatistics(_idx);

                            if (!isPeriodStat) {
                                statistics.add(new SRMatchStat(stats.getJSONObject(_idx), sportId, stat));
                            } else {
                                Map<Integer, SRMatchStat> parsedStatistics = SRMatchStat.getPeriodStatistics(
                                        stats.getJSONObject(_idx),
                                        sportId,
                                        periodCount,
                                        stat);

                                for (Iterator<Map.Entry<Integer, SRMatchStat>> it = parsedStatistics.entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry<Integer, SRMatchStat> entry = it.next();
                                    int period = entry.getKey();

                                    // make sure we are not displaying statistics that are for future periods
                                    if (period <= currentPeriod) {

                                        // With currentPeriod 2, entries for periods 1 and 2 are
                                        // stored and an entry for period 3 is dropped. The list
                                        // for a period is created on its first statistic.
                                        List<SRMatchStat> periodStats = periodStatistics.get(period);
                                        if (periodStats == null) {
                                            periodStats = new ArrayList<SRMatchStat>();
                                            periodStatistics.put(period, periodStats);
                                        }
                                        periodStats.add(entry.getValue());
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Without an index array no merging or sorting happens, so every list keeps the order
            // in which names() listed the keys.
            if(jsonObj.has("index")) {
                JSONArray indexes = jsonObj.getJSONArray("index");
                // Holds the types already in the whole-match list, so each type is added at most
                // once.
                List<SRConstStatistics> statConstants = new LinkedList<SRConstStatistics>();

                for(SRMatchStat stat : statistics){
                    statConstants.add(stat.getType());
                }

                for (Iterator<Map.Entry<Integer, List<SRMatchStat>>> it = periodStatistics.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, List<SRMatchStat>> entry = it.next();
                    List<SRMatchStat> periodStats = entry.getValue();

                    // add period statistics whose type is not already present in regular statistics
                    for( SRMatchStat stat : periodStats){
                        // The same SRMatchStat object is added, so it then sits in both the period
                        // list and the whole-match list. Because periods are walked in map order,
                        // the first period met supplies the entry for a type.
                        if(!statConstants.contains(stat.getType())){
                            statistics.add(stat);
                            statConstants.add(stat.getType());
                        }
                    }

                    sortStatisticsList(indexes, periodStats);
                }

                // Runs after the merge, so added period statistics are also placed by the index
                // order.
                sortStatisticsList(indexes, statistics);

            }
        }
        catch (JSONException e) {
            Log.e(Constants.SRSDK_LOG, "error while parsing match statistics response. Details: "+e.getMessage());
        }

        return true;
    }

    /**
     * Sorts the given list in place by each statistic type's position in the index array; types
     * not in the array go to the end.
     */
    private void sortStatisticsList(JSONArray indexesJSON, List<SRMatchStat> statistics){
        try {
            final List<SRConstStatistics> indexes = new ArrayList<SRConstStatistics>();
            for (int i = 0; i < indexesJSON.length(); i++) {
                String idx = indexesJSON.getString(i);
                SRConstStatistics stat = SRConstStatistics.parse(idx);
                indexes.add(stat);
            }

            Collections.sort(statistics, new Comparator<SRMatchStat>() {
                @Override
                public int compare(SRMatchStat stat1, SRMatchStat stat2) {

                    int index = indexes.indexOf(stat1.getType());
                    int index2 = indexes.indexOf(stat2.getType());

                    // Mapping a missing type to Integer.MAX_VALUE puts it last, and since both
                    // indexes are non-negative the subtraction cannot overflow. Collections.sort
                    // is stable, so equal positions keep their previous order.
                    if (index == -1) index = Integer.MAX_VALUE;
                    if (index2 == -1) index2 = Integer.MAX_VALUE;

                    return index - index2;
                }
            });
        }
        catch (JSONException e) {
            // On a JSONException while reading the index array, the list is left unsorted.
            Log.e(Constants.SRSDK_LOG, "error while parsing match statistics response. Details: "+e.getMessage());
        }
    }

    @Override
    public void workCompleted() {
        mCallback.matchStatisticsReceived(mDob, mMaxAge, mMatchId, response, statistics, periodStatistics, periodDurations);
    }

    @Override
    public void workFailed() {
        SRMatch match = SRCacheManager.getInstance().get(SRMatch.class, mMatchId);

        List<SRMatchStat> matchStatistics = null;
        // Whole-match and period statistics fall back separately. The cached match supplies what
        // it has, and this request's own lists fill the rest; those lists may be empty but are
        // never null.
        if(match != null && match.getMatchStatistics() != null){
            matchStatistics = match.getMatchStatistics();
        }
        else{
            matchStatistics = statistics;
        }

        Map<Integer, List<SRMatchStat>> matchPeriodStatistics = null;
        if(match != null && match.getMatchPeriodStatistics() != null){
            matchPeriodStatistics = match.getMatchPeriodStatistics();
        }
        else{
            matchPeriodStatistics = periodStatistics;
        }

        // Passes -1 and 10 in place of dob and max age, and null for the durations.
        mCallback.matchStatisticsReceived(-1L, 10, mMatchId, response, matchStatistics, matchPeriodStatistics, null);
    }

    @Override
    public String getUrl() {
        return "match_detailsextended/"+mMatchId;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    @Override
    public String getMainIdent() {
        return "match";
    }

    @Override
    public String getSubIdent() {
        return "match_detailsextended";
    }

    @Override
    public int getContentId() {
        return mMatchId;
    }
}
