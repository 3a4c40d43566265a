package ag.sportradar.android.internal.sdk.backend;

import ag.sportradar.android.sdk.SRNetworkRequest;

/**
 * The base class for SportRadar Backend network requests.
 * This class features the common functionality for all Backend oriented requests in the SDK.
 *
 * @param <T> The data type for background processing.
 * @param <U> The data type for progress marking in current request.
 * @param <V> The data type for finishing the request.
 */
public abstract class SRBackendNetworkRequest<T, U, V> extends SRNetworkRequest<T, U, V> {

    /**
     * Standard constructor, see {@link ag.sportradar.android.sdk.SRNetworkRequest#SRNetworkRequest(String) SRNetworkRequest}.
     */
    public SRBackendNetworkRequest(final String url) {
        super(url);
    }

    /**
     * Returning false opts every backend request out of the request cache unless a subclass
     * overrides it.
     */
    @Override
    public boolean livesInCache() {
       return false;
    }

    /**
     * Backend requests report themselves as not cancelable.
     */
    @Override
    public boolean cancelable() {
       return false;
    }

    /**
     * Failures are left to subclasses, which report them through their own result.
     * SRFeedUsageTracker does this with a null Boolean.
     */
    @Override
    public void workFailed() {
       // stub, nothing special to do
    }
}
