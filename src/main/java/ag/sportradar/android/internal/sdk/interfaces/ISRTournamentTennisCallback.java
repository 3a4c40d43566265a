/*
 * Delivers tennis tournament details: surface and single-elimination as ints, player URNs as one
 * string, and a team.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTeamTennis;

public interface ISRTournamentTennisCallback
{
    public void tournamentTennisReceived(int tournamentId, int surface, int singleEliminate, String playerUrns, SRTeamTennis team);
}
