/*
 * Holds shared SDK constants: the log tag passed to android.util.Log, the JSON key names the
 * response parsers look up, and a cap on concurrent requests. Each string is built from a byte
 * array when the class loads rather than written as a literal.
 */
package ag.sportradar.android.internal.sdk.common;

/**
 * Constants used in SDK
 */
public class Constants {
    public static final String SRSDK_LOG = new String(new byte[]{115, 114, 115, 100, 107, 95, 108, 111, 103, 103, 101,
            114, 95, 107, 101, 121});

    /**
     * SRFullResponseParser reads jsonRealCategories, jsonTournaments and jsonMatches as the names
     * of the nested arrays it walks. Changing one of these values changes which JSON key the
     * parser looks for.
     */
    public static final String jsonQueryUrl = new String(new byte[]{113, 117, 101, 114, 121, 85, 114, 108});
    public static final String jsonDoc = new String(new byte[]{100, 111, 99});
    public static final String jsonFeed = new String(new byte[]{101, 118, 101, 110, 116});
    public static final String jsonDob = new String(new byte[]{95, 100, 111, 98});
    public static final String jsonMaxAge = new String(new byte[]{95, 109, 97, 120, 97, 103, 101});
    public static final String jsonData = new String(new byte[]{100, 97, 116, 97});
    public static final String jsonRealCategories = new String(new byte[]{114, 101, 97, 108, 99, 97, 116, 101, 103, 111,
            114, 105, 101, 115});
    public static final String jsonTournaments = new String(new byte[]{116, 111, 117, 114, 110, 97, 109, 101, 110, 116,
            115});
    public static final String jsonMatches = new String(new byte[]{109, 97, 116, 99, 104, 101, 115});
    public static final int maxNumberOfConcurentRequests = 10; // Maximum number of concurrent requests
}
