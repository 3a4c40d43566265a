package ag.sportradar.android.sdk.interfaces;

/**
 * The listener used for receiving information about the changes in the network
 * status.
 */
public interface ISRConnectionStateListener {

	/**
	 * The method used for receiving information about the changes in the network
	 * status.
	 * 
	 * @param connectionActive
	 *            if is true then data connection is available, otherwise is
	 *            unavailable.
	 */
	void connectionStateChange(boolean connectionActive);

}
