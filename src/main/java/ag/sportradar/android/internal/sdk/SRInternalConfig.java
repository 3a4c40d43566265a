/*
 * Holds fixed endpoint strings, URI schemes and the backend version as public constants shared
 * across the SDK, and only the backend base address is computed.
 */
package ag.sportradar.android.internal.sdk;

/**
 * The SportRadar Internal configuration.
 * This file holds all the necessary constant links for manipulation with the SDK.
 */
public class SRInternalConfig {

    /**
     * Evaluated once at class load: the ls.backend.url system property replaces the default host,
     * and /v2 is always appended, so a value ending in a slash yields a double slash.
     */
    public static final String BACKEND_URL = System.getProperty("ls.backend.url", "https://mobileapi.sportradar.com") + "/v2";
    public static final String CREST_URL = "http://ls.betradar.com/ls/crest";
    public static final String PLAYER_IMAGE_URL = "http://ls.betradar.com/ls/players";

    public static final String RGS_URL = "http://staging.rgs.betradar.com";

    /**
     * String.format fills three %s placeholders in order; the question mark is literal text.
     */
    public static final String FEED_URL_FORMAT = "http://ls.betradar.com/ls/feeds/?/%s/%s/%s/gismo/";

    public static final int BACKEND_VERSION = 2;

    public static final String RGS_MARKET_UNIFORM = "market://uniform.sportradar.com";
    public static final String RGS_SELECTION_UNIFORM = "outcome://uniform.sportradar.com";
    public static final String RGS_EVENT_UNIFORM = "event://uniform.sportradar.com";
}
