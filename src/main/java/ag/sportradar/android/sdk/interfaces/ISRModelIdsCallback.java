package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;

import java.util.List;

/**
 * The callback interface for a single callback
 */
public interface ISRModelIdsCallback {

	/**
	 * The method used to receive a single shot data callback
	 */
	void dataReceived(final List<Integer> ids, final SRException exception);

}
