/*
 * Receives lists of matches by subscription and feed name: next and last matches for one team, and
 * previous meetings between two teams.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

public interface ISRTeamCallback
{
    void teamNextMatchesReceived(long subscriptionId, int teamId, String feedName, List<SRMatch> matches);

    void teamLastMatchesReceived(long subscriptionId, int teamId, String feedName, List<SRMatch> matches);

    void teamsPreviousMettingsReceived(long subscriptionId, int teamId1, int teamId2, String feedName, List<SRMatch> matches);
}
