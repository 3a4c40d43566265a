/*
 * Receives tournament data by tournament id: a live table, season fixtures, a cup roster, and six
 * season leader lists. Each leader list call has the same shape, a season plus a list of
 * player-team-season entries.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRCupRoster;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRPlayerTeamSeason;
import ag.sportradar.android.sdk.models.SRSeason;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;

public interface ISRTournamentCallback
{
    public void liveTableReceived(int tournamentId, List<SRLiveTableItem> liveTable);

    /**
     * Fixtures come as a list of tournaments, with the season info and a separate list of next
     * matches.
     */
    public void seasonFixturesReceived(int tournamentId, SRSeason seasonInfo, List<SRTournament> fixtures, List<SRMatch> nextMatches);

    public void cupRosterReceived(int tournamentId, SRCupRoster cupRoster);

    public void seasonTopPointsReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topPoints);

    public void seasonTopGoalsReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topGoals);

    public void seasonTopAssistsReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topAssists);

    public void seasonTopCardsReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topCards);

    public void seasonTopOwnGoalsReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topOwnGoals);

    public void seasonTopDisciplinariesReceived(int tournamentId, SRSeason seasonInfo, List<SRPlayerTeamSeason> topDisciplinaries);
}
