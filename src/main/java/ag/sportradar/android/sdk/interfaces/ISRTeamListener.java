package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTeamBase;

import java.util.List;

/**
 * Callback for the matches of a team.
 */
public interface ISRTeamListener {

    /**
     * Executed once the query for the last matches of a team is done.
     *
     * @param team        team for which the last matches have been obtained
     * @param lastMatches the last matches of the provided team
     */
    void teamLastMatchesReceived(SRTeamBase team, List<SRMatch> lastMatches);

    /**
     * Executed once the query for the upcoming matches of a team is done.
     *
     * @param team         team for which the next matches have been obtained
     * @param upcomingList the next matches of the provided team
     */
    void teamNextMatchesReceived(SRTeamBase team, List<SRMatch> upcomingList);
}
