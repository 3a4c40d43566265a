/*
 * Receives the parts of a match's details, one method per kind of data. Each method carries a
 * request id, match id and sport id, so a listener can tell which request and match a result
 * belongs to. All methods but liveTableReceived also carry an ident string.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRBetMarket;
import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRMatchLineups;
import ag.sportradar.android.sdk.models.SRMatchPhrase;
import ag.sportradar.android.sdk.models.SRMatchStat;
import ag.sportradar.android.sdk.models.SRMatchTableComparison;
import ag.sportradar.android.sdk.models.SRMatchTeamJerseys;
import ag.sportradar.android.sdk.models.SRPointFlowStructure;
import ag.sportradar.android.sdk.models.SRStadium;

import java.util.List;
import java.util.Map;

public interface ISRMatchDetailsCallback
{
    /**
     * Events come with a point flow structure next to the event list.
     */
    public void matchEventsReceived(long requestId, int matchId, int sportId, String ident, List<SREvent> events, SRPointFlowStructure pointFlowStructure);

    public void matchInfoReceived(long requestId, int matchId, int sportId, String ident, SRMatch match, SRStadium stadium, SRMatchTeamJerseys team1, SRMatchTeamJerseys team2);

    /**
     * Statistics arrive twice: as one overall list, and grouped under Integer keys in a map with
     * an int array of periods beside it.
     */
    public void matchStatisticsReceived(long requestId, int matchId, int sportId, String ident, List<SRMatchStat> stats,
                                        Map<Integer, List<SRMatchStat>> statsPerPeriod, int[] periods);

    public void matchLineupsReceived(long requestId, int matchId, int sportId, String ident, SRMatchLineups team1, SRMatchLineups team2);

    public void matchFunFactsReceived(long requestId, int matchId, int sportId, String ident, List<SRMatchPhrase> funFacts);

    public void matchCommentsReceived(long requestId, int matchId, int sportId, String ident, List<SRMatchPhrase> comments);

    public void matchBetMarketsReceived(long requestId, int matchId, int sportId, String ident, List<SRBetMarket> bets);

    public void liveTableReceived(long requestId, int matchId, int sportId, List<SRLiveTableItem> liveTableItems);

    public void matchTableSlice(long requestId, int matchId, int sportId, String ident, SRMatchTableComparison matchTableComparison);

    /**
     * Unlike matchEventsReceived, this carries only a list of events and no point flow structure.
     */
    public void matchEventsDeltaReceived(long requestId, int matchId, int sportId, String ident, List<SREvent> events);
}
