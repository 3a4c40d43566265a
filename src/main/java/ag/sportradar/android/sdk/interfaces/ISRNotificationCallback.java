package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.android.sdk.enums.SRConstEventTypes;
import ag.sportradar.android.sdk.models.SRException;

import java.util.Map;

/**
 * The callback interface for the backend callbacks concerning fetching and
 * modifying notifications subscription status
 * 
 */
public interface ISRNotificationCallback {

	/**
	 * The method used to provide callback method for receiving information on
	 * notifications information for a given subscribable entity
	 * 
	 * @param model
	 *            - a model for which notifications info are made
	 * @param notificationsStatus
	 *            - the status for which the modification was made
	 * @param exception
	 *            exception or null if no error occurred
	 */
	void notificationInfoReceived(ISRNotificationSubscribable model,
			Map<SRConstEventTypes, Boolean> notificationsStatus,
			SRException exception);
}
