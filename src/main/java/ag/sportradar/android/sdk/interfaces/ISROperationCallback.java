package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;

/**
 * The callback interface for operation calls
 * 
 */
public interface ISROperationCallback {

	/**
	 * The method used to fill the callback for receiving the result of an
	 * operation success/failure
	 * 
	 * @param success
	 *            true if the operation succeeded
	 * @param exception
	 *            exception or null if no error occurred
	 */
	void operationFinished(boolean success, SRException exception);

}
