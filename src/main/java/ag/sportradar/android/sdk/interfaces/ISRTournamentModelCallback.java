package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTournament;

/**
 * Tournament model callback
 */
public interface ISRTournamentModelCallback {

    /**
     * Called when the tournament model has been obtained
     *
     * @param tournament         received tournament
     * @param previousTournament previous tournament
     */
    void tournamentReceived(SRTournament tournament, SRTournament previousTournament);
}
