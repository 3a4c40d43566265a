package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.sdk.models.SRException;

/**
 * public interface for internal Sportradar callback
 * 
 */
public interface ISRBackendCallback {

    /**
     * Method called when the initialization operation has finished
     * 
     * @param finished
     *            flag indicating all requested data was initialized
     * @param error
     *            the error that occurred during the initialization process
     */
    void initialized(boolean finished, SRException error);

}
