package ag.sportradar.android.internal.sdk.cache;

import ag.sportradar.android.internal.sdk.common.Constants;
import ag.sportradar.android.sdk.interfaces.ISRCacheIdent;
import ag.sportradar.android.sdk.models.SRObject;

import android.util.Log;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cache manager for SRSDK library.
 *
 * In priciple, we have two levels of cache in SRSDK.
 * First is an LRU cache that holds the most recently used items.
 * Second is TTL cache where items older than 5 minutes are discarded on cleanup.
 * The T in TTL is actually the maximum TTL value.
 * If you want your model to live in TTL cache, just annotate it with {@link CacheRetainable} annotation.
 * Keep in mind that, as described, LRU cache fills up with any class that only derives from {@link SRObject} class.
 * If you want your model to live in LRU cache, just derive its parent class directly from {@link SRObject} class.
 */
public class SRCacheManager {

    // active cache
    private Map<String, Object> cache;
    // time based cache
    private Map<String, RetainableCacheEntry> retainableCache;

    // LRU cache size
    public static final int CACHE_SIZE = 5000;
    // time to live ... 5 min
    public static final int TTL_MILLISECONDS = 5 * 60 * 1000;

    // oldest retained object
    private long oldestTimestamp;

    // instance
    private static volatile SRCacheManager mInstance;
    /**
     * Guards only instance creation in setup.
     */
    private static Object monitor = new Object();

    /**
     * The constructor for the SRCacheManager object finishes initialization of the cache used in this manager.
     */
    private SRCacheManager() {
        // Each single map call is synchronized.
        cache = Collections.synchronizedMap(new LRUHashMap<String, Object>(CACHE_SIZE));
        retainableCache = Collections.synchronizedMap(new HashMap<String, RetainableCacheEntry>());
        // Long.MAX_VALUE means no retained entry yet. Any real timestamp lowers it.
        oldestTimestamp = Long.MAX_VALUE;
    }

    /**
     * Puts a generic SRCacheable object into cache,
     * for object caching you are required to implement {@link ag.sportradar.android.sdk.interfaces.ISRCacheIdent} interface.
     *
     * @param object The object to store in cache.
     * @param value  The SRCacheable object, for example SRMatch.
     */
    public void put(ISRCacheIdent object, Object value) {
        // put value
        put(object.getIdent(), value);
    }

    /**
     * Puts any object into cache.
     *
     * @param objectId The object id.
     * @param value    The value to store into cache.
     */
    public void put(int objectId, Object value) {
        // check base class
        Class<?> baseClass = this.getBaseClass(value.getClass());

        // check for presence of retainable annotation
        boolean isRetainable = baseClass.isAnnotationPresent(CacheRetainable.class);
        // Decided by the annotation on the base class, which is the direct SRObject subclass, not
        // on value's own class. Cleanup runs only when the TTL map holds at least CACHE_SIZE
        // (5000) entries and the oldest tracked time is at least getTTL() before now. For example,
        // oldest 0 and now 300000 gives 300000 >= 300000, so cleanup runs.
        if (isRetainable) {
            // we have retainable object, check if object has forever stemming or ttl expiration
            boolean isPermanent = baseClass.getAnnotation(CacheRetainable.class).isPermanent();
            // Permanent entries get Long.MAX_VALUE. They never lower oldestTimestamp and never
            // expire, because now minus Long.MAX_VALUE is negative.
            long timestamp;
            // check if permanent
            if (isPermanent) {
                // store permanenly in cache
                timestamp = Long.MAX_VALUE;
            } else {
                // store temporally in cache with TTL
                timestamp = (new Date()).getTime();
            }
            // check oldest
            if (timestamp < this.oldestTimestamp) {
                // Put only ever lowers this value.
                this.oldestTimestamp = timestamp;
            }

            // check if we need to clean up TTL cache
            if (this.retainableCache.size() >= SRCacheManager.CACHE_SIZE) {
                // check oldest timestamp
                if (timestamp - this.oldestTimestamp >= this.getTTL()) {
                    // perform cleanup
                    this.performTTLCleanup();
                }
            }

            // store into ttl cache
            retainableCache.put(getActualKey(baseClass, objectId), new RetainableCacheEntry(timestamp, value));
        } else {
            // store in regular LRU map
            cache.put(getActualKey(baseClass, objectId), value);
        }
    }

    /**
     * Retrieves an generic SRCacheable object from the cache.
     *
     * @param cls    The class of requested object.
     * @param object The object to use for ID search.
     * @param <T>    The type of requested object.
     * @return The requested object.
     */
    public <T> T get(Class<T> cls, ISRCacheIdent object) {
        // call implementation
        return this.get(cls, object.getIdent());
    }

    /**
     * Retrieves an generic object from the cache.
     *
     * @param cls      The class of requested object.
     * @param objectId The ID of requested object.
     * @param <T>      The type of requested object.
     * @return The requested object.
     */
    public <T> T get(Class<T> cls, int objectId) {
        // check if class is a viable cache entry
        if (cls.getSuperclass() != SRObject.class) {
            // Keys and the annotation check use the direct SRObject subclass, so that class must
            // be passed, not one of its subclasses.
            throw new IllegalArgumentException("You must use base class for retrieving object from cache: " + this.getBaseClass(cls));
        }

        // determine if cachable is retainable
        boolean isRetainable = cls.isAnnotationPresent(CacheRetainable.class);
        Object o;
        if (isRetainable) {
            // get retainable cache entry and unwrap it
            RetainableCacheEntry cachedVal = this.retainableCache.get(this.getActualKey(cls, objectId));
            // Expiry is not checked on read. An entry past the TTL is returned until a cleanup
            // removes it. A missing key returns null.
            o = cachedVal != null ? cachedVal.getEntry() : null;
        } else {
            // retrieve object from LRU cache directly
            o = cache.get(this.getActualKey(cls, objectId));
        }

        // The cast is unchecked, so a wrong type fails at the caller's assignment.
        @SuppressWarnings("unchecked")
        T t = (T) o;
        // return object if present, null otherwise
        return t;
    }

    /**
     * Clears a cache. This includes both LRU and TTL cache.
     */
    public void clear() {
        // clear cacheables
        this.cache.clear();
        // clear retainables
        this.retainableCache.clear();
    }

    /**
     * Generates a correct key name.
     *
     * @param cls      The class of the object.
     * @param objectId The object id.
     * @return The generated key.
     */
    protected final String getActualKey(Class<?> cls, int objectId) {
        Class<?> actualClass = this.getBaseClass(cls);
        // The base class simple name plus the id, e.g. CachableSRMatchList_3. Base classes with
        // the same simple name in different packages share keys.
        return String.format("%s_%d", actualClass.getSimpleName(), objectId);
    }

    /**
     * Protected method for TTL time retrieval.
     *
     * @return The TTL value.
     */
    protected long getTTL() {
        // Used by both put and performTTLCleanup, so an override changes both the trigger and the
        // expiry.
        return TTL_MILLISECONDS;
    }

    /**
     * Protected method for LRU cache size retrieval.
     *
     * @return The cache size.
     */
    protected final long getLRUSize() {
        return cache.size();
    }

    /**
     * Protected method for TTL cache size retrieval.
     *
     * @return The cache size.
     */
    protected final long getTTLSize() {
        return retainableCache.size();
    }

    /**
     * Performs a TTL cleanup on retained cache.
     */
    private void performTTLCleanup() {
        // remove all expired entries in TTL cache
        synchronized (retainableCache) {
        Iterator<RetainableCacheEntry> it = retainableCache.values().iterator();

        // count items
        int cleanupCount = 0;
        // Removes entries older than the TTL. Survivors can only lower oldestTimestamp.
        long currentTimestamp = (new Date()).getTime();
        while (it.hasNext()) {
            // test for TTL
            RetainableCacheEntry next = it.next();
            // Strictly greater. With a TTL of 300000, an entry 300001 ms old is removed and one
            // exactly 300000 ms old stays.
            if (currentTimestamp - next.getTimestamp() > this.getTTL()) {
                // remove entry
                it.remove();
                cleanupCount++;
            } else {
                // check timestamp
                if (next.getTimestamp() < this.oldestTimestamp) {
                    oldestTimestamp = next.getTimestamp();
                }
            }
        }

        // log
        Log.d(Constants.SRSDK_LOG, String.format("%d objects removed from TTL cache.", cleanupCount));
        }
    }

    /**
     * Performs a mapping to actual base class instead of object subclass.
     *
     * @param cls The class of an object to store.
     * @return The base class of the object.
     */
    private Class<?> getBaseClass(Class<?> cls) {
        // reduce cls to base
        Class<?> actualClass = cls;
        // cls must extend SRObject, directly or indirectly, and must not be SRObject itself.
        // Otherwise the climb reaches Object, getSuperclass returns null, and a
        // NullPointerException follows.
        while (actualClass.getSuperclass() != SRObject.class) {
            actualClass = actualClass.getSuperclass();
        }

        return actualClass;
    }

    /**
     * Method for acquiring instance of SRCacheManager.
     *
     * @return The instance of SRCacheManager.
     */
    public static SRCacheManager getInstance() {
        // Creates the instance on first use through setup.
        if (mInstance == null) {
            setup();
        }
        return mInstance;
    }

    public static void setup() {
        if (mInstance == null) {
            synchronized (monitor) {
                // The second check under the lock keeps two threads that passed the first check
                // from both creating an instance.
                if (mInstance == null) {
                    mInstance = new SRCacheManager();
                }
            }
        }
    }

    // inner class
    private class RetainableCacheEntry {

        private long timestamp;
        private Object entry;

        public RetainableCacheEntry(long timestamp, Object entry) {
            this.timestamp = timestamp;
            this.entry = entry;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public Object getEntry() {
            return this.entry;
        }
    }
}
