package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;

/**
 * Callback for receiving lists of tournaments
 */
public interface ISRTournamentListCallback {

    /**
     * Called when all the tournaments have been obtained
     *
     * @param tennisList          first list of tournaments
     * @param otherTournamentList other tournaments
     * @param err                 exception if an error occurred
     */
    void tournamentsReceived(List<SRTournament> tennisList, List<SRTournament> otherTournamentList,
                             SRException err);
}
