/*
 * Supplies the login parameters for a Facebook social login: one "access_token" entry holding the
 * token given at construction, and the fixed provider name "facebook".
 */
package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.internal.sdk.interfaces.ISRSocialLoginProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Field provider for Facebook users
 * 
 */
public class SRFacebookProvider implements ISRSocialLoginProvider {

    private final String accessToken;

    public SRFacebookProvider(final String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getPostParams() {
        // A new map is built on each call, so a caller can change the returned map without
        // affecting later calls.
        final HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("access_token", accessToken);
        return postParams;
    }

    @Override
    public String getProviderName() {
        return "facebook";
    }

}
