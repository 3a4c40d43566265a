package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;

/**
 * The callback interface for receiving the data about currently logged in user
 * balance
 * 
 */
public interface ISRBetBalanceCallback {

	/**
	 * The method used to fill the callback for receiving balance data
	 * 
	 * @param balance
	 *            logged in user balance
	 * @param exception
	 *            exception or null if no error occurred
	 */
	void balanceReceived(float balance,
			SRException exception);
}
