package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;

/**
 * Tournament teams listener
 */
public interface ISRTournamentTeamsListener {

    /**
     * Callback which is called when the list of tournament teams is received
     *
     * @param tournament tournament for which the call has been made
     * @param teamsList  list of team objects for this tournament
     */
    void teamsReceived(SRTournament tournament, List<SRTeamBase> teamsList);
}
