package ag.sportradar.android.sdk.interfaces;

/**
 * The interface used by the caching object identifiers
 */
public interface ISRCacheIdent {

	/**
	 * Returns the identifier used for this object in the cache.
	 */
	public abstract int getIdent();

}
