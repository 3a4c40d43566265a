/*
 * Receives a match's per-player vote entries, the total vote count and any exception.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

public interface ISRPlayersOfTheMatchCallback {
    void playersOfTheMatchReceived(SRMatch match, List<ISRPlayerOfTheMatch> playerOfTheMatchList, int totalVotes, Exception e);
}
