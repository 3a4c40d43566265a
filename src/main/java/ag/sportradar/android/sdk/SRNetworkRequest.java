/*
 * Base for asynchronous requests that hold a URL and run on AsyncTask's shared thread pool.
 */
package ag.sportradar.android.sdk;

import ag.sportradar.android.sdk.interfaces.ISRNetworkRequest;

import android.os.AsyncTask;

public abstract class SRNetworkRequest<T, U, V> extends AsyncTask<T, U, V> implements ISRNetworkRequest {
    private String url;

    public SRNetworkRequest(String url) {
        this.url = url;
    }

    public void doRequest() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public boolean livesInCache() {
        // Defaults to false; subclasses may override it.
        return false;
    }

    public String getUrl() {
        return url;
    }
}
