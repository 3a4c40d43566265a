package ag.sportradar.android.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRException;
import ag.sportradar.android.sdk.models.SRObject;

/**
 * Interface for receiving data from SR server
 *
 * @param <T> Data type received
 */
public interface ISRSingleDataCallback<T extends SRObject> {
    /**
     * Net result of receive operation. Contains the requested item if everything
     * went ok or the exception that occurred otherwise.
     *
     * @param item      requested, can be null in case of an exception
     * @param exception exception that occurred, will be null if everything went well
     */
    void dataReceived(T item, SRException exception);
}
