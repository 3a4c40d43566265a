/*
 * Receives one player's details, roles and statistics together in a single call, along with the
 * player id.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRPlayerRole;
import ag.sportradar.android.sdk.models.SRPlayerStatistics;

import java.util.List;

public interface ISRPlayerCallback
{
    public void playerStatsReceived(int playerId, SRPlayer details, List<SRPlayerRole> roles, SRPlayerStatistics playerStats);
}
