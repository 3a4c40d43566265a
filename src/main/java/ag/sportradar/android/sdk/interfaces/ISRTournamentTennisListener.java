package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTournamentTennis;

/**
 * Tournament tennis info listener
 */
public interface ISRTournamentTennisListener {

    /**
     * Called when the tournament tennis info object has been obtained
     *
     * @param tennisTournament extended tournament tennis object for the given tournament
     */
    void tennisInfoReceived(SRTournamentTennis tennisTournament);
}
