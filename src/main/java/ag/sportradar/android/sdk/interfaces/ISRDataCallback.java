package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRObject;

import java.util.List;

/**
 * The callback interface for a single callback
 * 
 * @param <T>
 *            The type of a queried data
 */
public interface ISRDataCallback<T extends SRObject> {

	/**
	 * The method used to fill the callback for receiving data
	 * 
	 * @param items
	 *            values of received data
	 * @param lastFetchTimestamp
	 *            timestamp of the last fetch
	 * @param exception
	 *            exception or null if no error occurred
	 */
	void dataReceived(List<T> items, long lastFetchTimestamp, SRException exception);
}
