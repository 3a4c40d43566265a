package ag.sportradar.android.sdk.interfaces;

/**
 * Interface for the commands that can be sent to the server API over the
 * connection
 */
public interface ISRNetworkRequest {

	/**
	 * The method called to execute a request through the connection handler
	 * object
	 */
	public void doRequest();

	/**
	 * The method called when the request has failed
	 */
	public void workFailed();

	/**
	 * The method called when the request is no longer relevant and can be
	 * dismissed
	 * 
	 * @return true if the request can be discarded
	 */
	public boolean cancelable();

	/**
	 * A flag indicating that response for this resource lives in cache
	 */
	public boolean livesInCache();

	/**
	 * Returns the URL of the resource this request is sent to.
	 */
	public String getUrl();
}
