/*
 * Receives a list of team ground statistics, with no ids or request key.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTeamGroundStatistic;

import java.util.List;

public interface ISRTeamGroundStatisticsCallback
{
    void teamGroundStatisticsReceived(List<SRTeamGroundStatistic> stats);
}
