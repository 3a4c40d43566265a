package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SREvent;
import ag.sportradar.android.sdk.models.SRLiveTableItem;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.List;

/**
 * The interface for receiving updates on a single match entity, viewed on a
 * match summary screen
 * 
 */
public interface ISRMatchListener {

	/**
	 * The method used to fill the callback for receiving full update for the
	 * match summary screen.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchUpdateReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving full event update for
	 * the match summary screen.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param events
	 *            a list of match events
	 * @param status match status
	 */
	void matchEventsUpdateReceived(SRMatch updatedMatch, List<SREvent> events,
			int status);

	/**
	 * The method used to fill the callback for receiving lineups information
	 * for the match summary screen.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchLineupsReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving match statistics
	 * information for the match summary screen.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchStatisticsReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving events list update for
	 * the match summary screen - tab match play by play.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchEventsReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving commentators list
	 * update for the match summary screen - tab match commentary.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchCommentaryReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving head2head data for the
	 * match summary screen - tab match head2head.
	 * 
	 * @param updatedMatch
	 *            an updated match object
	 * @param status match status
	 */
	void matchHead2HeadReceived(SRMatch updatedMatch, int status);

	/**
	 * The method used to fill the callback for receiving current bet markets
	 * for the match summary screen - tab match sportsbook.
	 * 
	 * @param match -
	 *            a match for which the sportsbook information was received
	 * @param lastUpdateTimestamp
	 *            timestamp of the last update
	 * @param status match status
	 */
	void matchBetMarketsReceived(SRMatch match, long lastUpdateTimestamp,
			int status);

	/**
	 * Fill the callback for receiving live-table data.
	 * 
	 * @param tournament
	 * 			  team's tournament to display live-table of
	 * @param liveTable
	 *            the live-table data or null
	 * @param status
	 *            status of the received data
	 */
	void liveTableReceived(SRTournament tournament,
			List<SRLiveTableItem> liveTable, int status);
}
