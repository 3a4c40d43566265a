package ag.sportradar.android.sdk.interfaces;

/**
 * Interface for the class responsible for managing the task queue
 */
public interface ISRNetworkRequestManager {

	/**
	 * Adds the request to the task queue held by this manager.
	 */
	public void queueRequest(ISRNetworkRequest request);

}
