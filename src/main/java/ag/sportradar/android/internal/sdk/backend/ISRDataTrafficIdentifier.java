package ag.sportradar.android.internal.sdk.backend;

/**
 * A common interface for data traffic identification.
 */
public interface ISRDataTrafficIdentifier {

    /**
     * Returns the ident that labels this object's data traffic.
     */
    String getDataTrafficIdent();
}
