package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTeam;

/**
 * Callback for the team's detailed info
 */
public interface ISRTeamInfoListener {

    /**
     * Called when detailed info for the team has been obtained
     *
     * @param detailedTeam detailed team info object
     */
    void teamInfoReceived(SRTeam detailedTeam);

    /**
     * Called when squad for the team has been obtained
     *
     * @param team team for which we are obtaining the squad
     */
    void teamSquadReceived(SRTeam team);
}
