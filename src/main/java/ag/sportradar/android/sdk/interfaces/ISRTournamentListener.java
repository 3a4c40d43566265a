package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.helper.SRFixtureStructure;
import ag.sportradar.android.sdk.models.SRCupRoster;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRPlayerTeamSeason;
import ag.sportradar.android.sdk.models.SRSeason;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;
import java.util.Map;

/**
 * Tournament callback
 */
public interface ISRTournamentListener {

    /**
     * Executed once the query for tournament's live table is done.
     *
     * @param tournament tournament for which the live table has been obtained
     * @param liveTable  live table for the provided tournament
     */
    void liveTableReceived(SRTournament tournament, List<SRLiveTableItem> liveTable);

    /**
     * Executed once the query for tournament's fixtures is done.
     *
     * @param fixtures fixtures for the season of the tournament that was provided
     */
    void seasonFixturesReceived(SRFixtureStructure fixtures);

    /**
     * Executed once the query for the top stats of a tournament is done
     *
     * @param tournamentSeason season for which the top stats have been obtained
     * @param topStats         top stats for tournament season
     */
    void seasonTopStatsReceived(SRSeason tournamentSeason, Map<Integer, List<SRPlayerTeamSeason>> topStats);

    /**
     * Executed once the query for the cup roster is done
     *
     * @param tournament tournament of type cup for which roster has been obtained
     * @param cupRoster  cup roster for the requested tournament
     */
    void cupRosterReceived(SRTournament tournament, SRCupRoster cupRoster);
}
