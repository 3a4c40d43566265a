package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.sdk.models.SRException;

/**
 * public interface for internal Sportradar callback
 * 
 */
public interface ISRPropertyOperationCallback<T> {

    /**
     * Method called when the operation has finished
     * 
     * @param objectID
     *            the ID of the object which property was changed
     * @param value
     *            the updated value
     * @param success
     *            flag indicating the operation succeeded
     * @param error
     *            the error that occurred during the operation
     */
    void operationFinished(String objectID, T value, boolean success, SRException error);

}
