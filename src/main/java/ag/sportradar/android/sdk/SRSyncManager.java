package ag.sportradar.android.sdk;

import ag.sportradar.android.internal.sdk.cache.SRCacheManager;
import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.models.SRCategory;
import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRPlayer;
import ag.sportradar.android.sdk.models.SRSport;
import ag.sportradar.android.sdk.models.SRTeamBase;
import ag.sportradar.android.sdk.models.SRTournament;

import android.util.Log;

/**
 * Class used to obtain synchronized objects from the cache
 * 
 */
public class SRSyncManager {

    /**
     * Tries to obtain the synchronized object of the specified one.
     * 
     * @param <T>
     *            the type of the passed object
     * @param keyedObject
     *            the object to synchronize
     * @return the synchronized object or the same input object if no
     *         synchronization is needed for its type
     */
    public static <T> T sync(final T keyedObject) {

        // A null input returns null at once, without touching the cache.
        if (keyedObject == null) {

            return null;
        }

        SRCacheManager cacheManager = SRCacheManager.getInstance();

        T syncedObject = keyedObject;

        // The branches are tested in order, so an object matching several of these types takes the
        // first one listed.
        if (keyedObject instanceof SRSport) {
            syncedObject = (T) cacheManager.get(SRSport.class, ((SRSport) keyedObject).getSportId());
        } else if (keyedObject instanceof SRCategory) {
            syncedObject = (T) cacheManager.get(SRCategory.class, ((SRCategory) keyedObject).getCategoryId());
        } else if (keyedObject instanceof SRTournament) {
            syncedObject = (T) cacheManager.get(SRTournament.class, ((SRTournament) keyedObject).getTournamentId());
        } else if (keyedObject instanceof SRMatch) {
            syncedObject = (T) cacheManager.get(SRMatch.class, ((SRMatch) keyedObject).getMatchId());
        } else if (keyedObject instanceof SRTeamBase) {
            // Teams are looked up by their uid, while the other types use their plain id.
            syncedObject = (T) cacheManager.get(SRTeamBase.class, ((SRTeamBase) keyedObject).getTeamUid());
        } else if (keyedObject instanceof SRPlayer) {
            syncedObject = (T) cacheManager.get(SRPlayer.class, ((SRPlayer) keyedObject).getPlayerId());
        } else {
            // Any other type is returned unchanged, so callers get back the same instance they
            // passed in.
            Log.d(Constants.SRSDK_LOG, "Synchronization not needed, returning input object.");
        }

        return syncedObject;
    }

    /**
     * Tries to obtain the synchronized object of the specified type and id.
     * 
     * @param <T>
     *            the type of the requested object
     * @param klass
     *            the data type of the expected object
     * @param identity
     *            the id of the object to synchronize
     * 
     * @return the object, or null if the type is not supported
     */
    public static <T> T sync(Class<T> klass, int identity) {

        final SRCacheManager cacheManager = SRCacheManager.getInstance();
        final Object obj;

        // equals matches the exact class only, so a subclass such as a concrete team type falls
        // through to the null branch below.
        if (klass.equals(SRSport.class)) {
            obj = cacheManager.get(SRSport.class, identity);
        } else if (klass.equals(SRCategory.class)) {
            obj = cacheManager.get(SRCategory.class, identity);
        } else if (klass.equals(SRTournament.class)) {
            obj = cacheManager.get(SRTournament.class, identity);
        } else if (klass.equals(SRMatch.class)) {
            obj = cacheManager.get(SRMatch.class, identity);
        } else if (klass.equals(SRTeamBase.class)) {
            obj = cacheManager.get(SRTeamBase.class, identity);
        } else if (klass.equals(SRPlayer.class)) {
            obj = cacheManager.get(SRPlayer.class, identity);
        } else {
            Log.w(Constants.SRSDK_LOG, "Invalid class type.");
            obj = null;
        }

        // The cast is unchecked, so a mismatch surfaces at the caller's assignment, not here.
        return (T) obj;
    }

    /**
     * Generic method to save an object with the correct identity
     * 
     * @param p
     *            the object to be saved
     * @param identity
     *            the identity of the object to save
     */
    public static void ensure(int identity, final Object p) {

        // A null object is not stored, and the identity is not checked for any range.
        if (p == null)
            return;

        final SRCacheManager cacheMan = SRCacheManager.getInstance();
        // The object is stored under the identity alone. Unlike get, no class is passed, so the
        // key is the same for every type.
        cacheMan.put(identity, p);
    }
}
