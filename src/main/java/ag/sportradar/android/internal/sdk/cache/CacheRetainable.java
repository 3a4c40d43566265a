package ag.sportradar.android.internal.sdk.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This interface represents a cache retainable.
 * Any class annotated with this interface will be cached in more permanent storage of SDK
 * and will have a TTL property associated with it.
 * This class will also never be stored in LRU cache, but will go directly to the long term storage.
 *
 * If the isPermanent value is set to true, this object will never expire from cache,
 * use this feature with extra caution as it might strain device resources if overused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CacheRetainable {

    // Read at runtime by SRCacheManager.put, which needs the RUNTIME retention above. When true,
    // the entry is stored with timestamp Long.MAX_VALUE, so cleanup never removes it.
    boolean isPermanent() default false;
}
