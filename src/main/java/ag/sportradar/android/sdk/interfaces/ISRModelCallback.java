package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRObject;

/**
 * The callback interface for a single SRObject returning callback
 */
public interface ISRModelCallback<T extends SRObject> {

	/**
	 * The method used to fill the callback for receiving a model
	 */
	void modelReceived(final T model);

}
