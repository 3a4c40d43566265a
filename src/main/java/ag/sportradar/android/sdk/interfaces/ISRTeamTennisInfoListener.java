package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRTeamGroundStatistic;
import ag.sportradar.android.sdk.models.SRTeamTennis;

import java.util.List;

/**
 * Callback for the tennis team's detailed info
 */
public interface ISRTeamTennisInfoListener {

    /**
     * Called when detailed info for the tennis team has been obtained
     *
     * @param detailedTeam detailed team info object
     */
    void teamInfoReceived(SRTeamTennis detailedTeam);

    /**
     * Called when ground statistics for the tennis team have been obtained
     *
     * @param detailedTeam detailed team info object
     * @param groundStatistics ground stats for team
     */
    void teamGroundStatisticsReceived(SRTeamTennis detailedTeam, List<SRTeamGroundStatistic> groundStatistics);
}
