package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRPlayerRole;
import ag.sportradar.android.sdk.models.SRPlayerStatistics;

import java.util.List;

/**
 * 
 * The interface for getting player stats for the match
 * 
 */
public interface ISRPlayerListener {

	/**
	 * The method used to fill the callback for receiving player stats
	 * 
	 * @param playerRoles
	 *            the list of roles the given player has for its team for
	 *            defined match
	 * @param stats
	 *            statistics object of a single player
	 */
	public abstract void playerStatsReceived(List<SRPlayerRole> playerRoles,
			SRPlayerStatistics stats);

}
