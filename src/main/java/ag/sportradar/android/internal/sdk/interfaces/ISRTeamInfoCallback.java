/*
 * Receives team data in two calls: general info with manager, jerseys, stadium and current
 * tournaments, and separately the squad as a player list keyed by team id.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRStadium;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTeamJerseys;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;

public interface ISRTeamInfoCallback
{
    public void teamInfoReceived(SRTeamBase team, SRPlayer manager, SRTeamJerseys teamJerseys, SRStadium stadium, List<SRTournament> currentTournaments);

    public void teamSquadReceived(int teamId, List<SRPlayer> squad);
}
