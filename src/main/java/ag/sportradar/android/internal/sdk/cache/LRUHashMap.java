package ag.sportradar.android.internal.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding at most maxSize entries. Entries are kept in access order, and adding one beyond
 * the limit drops the least recently used. Not synchronized; wrap it for shared use.
 */
public class LRUHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = -6380547213402791683L;

    private final int maxSize;

    public LRUHashMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
