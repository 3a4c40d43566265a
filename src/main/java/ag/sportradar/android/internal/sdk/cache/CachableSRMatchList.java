package ag.sportradar.android.internal.sdk.cache;

import ag.sportradar.android.sdk.models.SRMatch;
import ag.sportradar.android.sdk.models.SRObject;

import java.util.List;

/** Match list internal caching. */
@CacheRetainable
public class CachableSRMatchList extends SRObject {

    private static final long serialVersionUID = 1L;

    /**
     * The CacheRetainable annotation makes SRCacheManager keep this in the TTL map rather than the
     * LRU map.
     */
    private int day;
    private List<SRMatch> matches;

    /**
     * Creates cacheable match list object.
     * @param matches matches data.
     * @param day day data.
     */
    public CachableSRMatchList(final List<SRMatch> matches, final int day) {
        // The list is stored as given, so later changes by the caller show through.
        this.matches = matches;
        this.day = day;
    }

    /**
     * Returns match list.
     * @return list.
     */
    public List<SRMatch> getMatches() {
        return matches;
    }

    /**
     * Returns day data.
     * @return value.
     */
    public int getDay() {
        return day;
    }
}
