package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRNotificationsMuteStatus;

/**
 * The callback interface returning information about current notifications mute
 * status
 * 
 */
public interface ISRNotificationsMuteStatusCallback {

	/**
	 * The method used to provide callback method for receiving information on
	 * notifications mute status for a given installation
	 * 
	 * @param status
	 *            mute status of notifications or null if some error occured
	 * @param exception
	 *            exception or null if no error occured
	 */
	void notificationsMuteInfoReceived(SRNotificationsMuteStatus status,
			SRException exception);

}
