package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRMatch;

import java.util.List;

/**
 * The callback interface for receiving periodic full data update for the
 * scoreboard.
 * 
 */
public interface ISRMatchListCallback {

	/**
	 * The method used to fill the callback for receiving full update for the
	 * scoreboard.
	 * 
	 * @param matches
	 *            the list of live matches for the scoreboard. If the array is
	 *            empty no matches are currently listed.
	 * @param exception
	 *            exception or null if no error occurred
	 */
	public abstract void fullUpdateReceived(List<SRMatch> matches,
			SRException exception);

	/**
	 * 
	 * The method used to fill the callback for receiving partial update for the
	 * scoreboard.
	 * 
	 * @param matches
	 *            the list of live matches for the scoreboard
	 * @param exception
	 *            exception or null if no error occurred
	 */
	public abstract void partialUpdateReceived(List<SRMatch> matches,
			SRException exception);
}
