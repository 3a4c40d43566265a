/*
 * Adds JSON parsing, a completion hook and a cache key with time-to-live in seconds to network
 * requests.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.interfaces.ISRNetworkRequest;

import org.json.JSONObject;

public interface ISRJSONRequest extends ISRNetworkRequest
{
    void workCompleted();

    boolean parseJSON(JSONObject doc);

    String getCacheIdent();

    int getCacheTTLSeconds();
}
