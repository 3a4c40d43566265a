package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.sdk.models.SRException;

/**
 * public interface for user authentication callback
 * 
 */
public interface ISRUserLoginCallback {

    /**
     * Method called when the authentication operation has finished
     * 
     * @param success
     *            flag indicating success of login operation
     * @param error
     *            the error that occurred during the authentication process
     */
    void authenticationFinished(boolean success, SRException error);

}
