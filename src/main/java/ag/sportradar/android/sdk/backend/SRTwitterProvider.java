/*
 * Supplies the login parameters for a Twitter social login from the token, token secret and user
 * id given at construction, along with the fixed provider name "twitter".
 */
package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.internal.sdk.interfaces.ISRSocialLoginProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Field provider for Twitter users
 * 
 */
public class SRTwitterProvider implements ISRSocialLoginProvider {

    private final String accessToken;
    private final String tokenSecret;
    private final Long userId;

    public SRTwitterProvider(final String accessToken, final String tokenSecret, final Long userId) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    @Override
    public Map<String, String> getPostParams() {
        final Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("token", accessToken);
        postParams.put("token_secret", tokenSecret);
        // The user id is sent as its decimal string, so 12345L becomes "12345"; a null userId
        // throws NullPointerException here, while null tokens are simply stored as null values.
        postParams.put("user_id", userId.toString());
        return postParams;
    }

    @Override
    public String getProviderName() {
        return "twitter";
    }

}
