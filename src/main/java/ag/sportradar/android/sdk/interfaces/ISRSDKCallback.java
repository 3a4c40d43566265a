package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;

/**
 * Listener interface for receiving initialization callbacks.
 */
public interface ISRSDKCallback {

    /**
     * Executed once initialization of SRSDK finishes.
     *
     * @param success   if SRSDK was initialized successfully
     * @param exception SRException if something occurred during initialization
     */
    void initializationFinished(boolean success, SRException exception);
}
