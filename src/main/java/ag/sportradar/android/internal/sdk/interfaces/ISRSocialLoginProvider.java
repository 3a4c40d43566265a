/*
 * A login provider supplies its name and string key-value post parameters.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import java.util.Map;

public interface ISRSocialLoginProvider
{
    Map<String, String> getPostParams();

    String getProviderName();
}
