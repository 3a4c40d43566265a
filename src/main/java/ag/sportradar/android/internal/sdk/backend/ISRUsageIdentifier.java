package ag.sportradar.android.internal.sdk.backend;

/**
 * A common interface for usage tracking identification.
 */
public interface ISRUsageIdentifier {

    /**
     * A main ident, a sub ident and a numeric content id together describe one usage event.
     */
    String getMainIdent();
    String getSubIdent();
    int getContentId();
}
