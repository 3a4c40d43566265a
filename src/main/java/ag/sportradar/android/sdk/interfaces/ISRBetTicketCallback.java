package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRBetTicket;
import ag.sportradar.android.sdk.models.SRException;

/**
 * The callback interface for receiving the calculated bet ticket
 * 
 */
public interface ISRBetTicketCallback {

	/**
	 * The method used to fill the callback for receiving the calculated bet
	 * ticket
	 * 
	 * @param betTicket
	 *            returned bet ticket
	 * @param exception
	 *            exception or null if no error occurred
	 */
	void ticketReceived(SRBetTicket betTicket,
			SRException exception);
}
