/*
 * Maps team-name and size keys to crest image URLs and loads those images into ImageViews through
 * a disk-backed image loader. The map is filled from a saved file by init and from match lookups
 * by requestAbsenceEmblems. requestAbsenceEmblems runs on the single background executor and
 * collects events whose teams have no URL yet. It asks the statistics component for those matches'
 * team ids, stores the new URLs and writes the whole map back to the file. loadImageForTeam only
 * shows an image once its key is in the map, while the loadImageForUrl overloads build the address
 * directly and skip the map.
 */
package ru.talvinex.srstatistic;

import ag.sportradar.android.internal.sdk.common.SRConfigManager;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import com.devpocket.dpanda.cache.DPDiskImageCache;
import com.devpocket.dpanda.net.DPImageLoader;
import com.devpocket.dpanda.net.DPRequestQueueFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.di.DI;
import ru.talvinex.utils.Pair;

public final class LSEmblemCache {

    private static final String TAG = LSEmblemCache.class.getSimpleName();
    private static final String FILE_NAME = "ls_emblem_images";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LSEmblemCache INSTANCE;
    private static final Object sLocker = new Object();
    /**
     * One worker thread runs init's file load and every absence pass in submission order, so
     * mAlreadyRequested, a plain ArrayList, is only touched from that thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keys come from getKey (team name plus "_true" or "_false") and values are URLs from getUrl.
     * The map is concurrent because UI lookups, executor writes and the team listener callback all
     * share it.
     */
    private final Map<String, String> mTeamUrlMap;
    /**
     * Ext ids collected in the previous absence pass. The list is replaced each pass, so an id is
     * skipped only if the pass just before also collected it.
     */
    private final List<Integer> mAlreadyRequested;

    private final DPImageLoader mImageLoader;
    /**
     * Time of the last accepted requestAbsenceEmblems call. It starts at 0, so the first call
     * always passes the throttle.
     */
    private long mLastAbsenceUpdate;
    /**
     * Throttle window in milliseconds, checked against System.currentTimeMillis differences (30
     * seconds).
     */
    private static final long INTERVAL = 30000;

    private LSEmblemCache(Context aCtx) {
        mImageLoader = new DPImageLoader(DPRequestQueueFactory.newRequestQueue(aCtx), new DPDiskImageCache(aCtx, TAG + "image", 102809600));
        mTeamUrlMap = new ConcurrentHashMap<>();
        mAlreadyRequested = new ArrayList<>();
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static LSEmblemCache getInstance() {
        if (INSTANCE == null) {
            synchronized (sLocker) {
                if (INSTANCE == null) {
                    INSTANCE = new LSEmblemCache(LSApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs asynchronously, so lookups made before the task runs see an empty map. putAll merges,
     * so entries added earlier stay unless the file holds the same key.
     */
    public void init() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Cast assumes the file holds the HashMap written by requestAbsenceEmblems.
                Map<String, String> cached = (Map<String, String>) LSAppHelper.loadFromFile(FILE_NAME);
                if (cached != null && !cached.isEmpty()) {
                    mTeamUrlMap.putAll(cached);
                }
            }
        });
    }

    /**
     * Does nothing when no URL is stored for the key, and the ImageView is left as it was.
     */
    public void loadImageForTeam(String aTeamName, boolean aLarge, ImageView aImageView) {
        String key = getKey(aTeamName, aLarge);
        if (mTeamUrlMap.containsKey(key)) {
            try {
                mImageLoader.get(mTeamUrlMap.get(key), DPImageLoader.getImageListener(aImageView, 0, 0));
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Builds the URL from a numeric uid. For example, uid 42 with aLarge true gives the crest base
     * URL followed by "/big/42.png".
     */
    public void loadImageForUrl(int aUid, boolean aLarge, ImageView aImageView) {
        String key = getUrl(aUid, aLarge);
        try {
            mImageLoader.get(key, DPImageLoader.getImageListener(aImageView, 0, 0));
        } catch (NullPointerException e) {
        }
    }

    /**
     * Country-code variant. For example, "DE" with aLarge false gives the base URL followed by
     * "/medium/DE.png".
     */
    public void loadImageForUrl(String aCountry, boolean aLarge, ImageView aImageView) {
        String key = getUrl(aCountry, aLarge);
        try {
            mImageLoader.get(key, DPImageLoader.getImageListener(aImageView, 0, 0));
        } catch (NullPointerException e) {
        }
    }

    public boolean containsImage(String aTeamName, boolean aLarge) {
        return mTeamUrlMap.containsKey(getKey(aTeamName, aLarge));
    }

    /**
     * Calls made within INTERVAL of the last accepted one return at once without calling
     * aCallback. aCallback fires only when at least one new URL pair was stored, on whatever
     * thread delivers the statistics listener.
     */
    public void requestAbsenceEmblems(final Iterable<Type> aTypes, final LSSRStatistics aStatistics, final boolean aLarge, final LSAbsenceEmblemsListener aCallback) {
        if (System.currentTimeMillis() - mLastAbsenceUpdate > INTERVAL) {
            mLastAbsenceUpdate = System.currentTimeMillis();
            mExecutor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Keyed by ext id, so an event with both teams missing is collected only once.
                    // Ext id 0 is never collected.
                    final SparseArray<Event> items = new SparseArray<>();
                    for (Type type : aTypes) {
                        if (aStatistics.isSupportedType(type.getId())) {
                            for (Topic topic : type.getChildren()) {
                                Collection<Event> events = topic.getChildren();
                                if (events != null && !events.isEmpty()) {
                                    for (Event event : events) {
                                        // The indexOfKey test keeps the team2 check below from
                                        // putting the same event again after team1 already added
                                        // it.
                                        if (items.indexOfKey(event.getExtId()) < 0 && event.getExtId() != 0 && !containsImage(event.getTeam1(), aLarge)) {
                                            items.put(event.getExtId(), event);
                                        }
                                        if (items.indexOfKey(event.getExtId()) < 0 && event.getExtId() != 0 && !containsImage(event.getTeam2(), aLarge)) {
                                            items.put(event.getExtId(), event);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Keeps only ids not collected last pass. For example, keys {5, 8, 12} with a
                    // previous list of {8} give ids {5, 12}, still in the ascending SparseArray
                    // key order that the binary-search filter in requestTeamForMatches relies on.
                    if (items.size() > 0) {
                        int[] ids = new int[items.size()];
                        int count = 0;
                        for (int i = 0; i < ids.length; i++) {
                            if (!mAlreadyRequested.contains(items.keyAt(i))) {
                                ids[count++] = items.keyAt(i);
                            }
                        }
                        ids = Arrays.copyOf(ids, count);
                        // The list is replaced with every id collected now, including those just
                        // filtered out, so they become eligible again on the pass after next.
                        mAlreadyRequested.clear();
                        for (int i = 0; i < items.size(); i++) {
                            mAlreadyRequested.add(items.keyAt(i));
                        }
                        if (ids.length > 0) {
                            // Results come back keyed by match id and are matched to events
                            // through the same ext ids used as keys here.
                            DI.getComponentProvider().getAppComponent().getStatistics().requestTeamForMatches(ids, new LSSRStatistics.LSSRTeamForMatchesListener() {
                                @Override
                                public void onSuccessMatch(SparseArray<Pair<String, String>> aTeamIds) {
                                    boolean changed = false;
                                    for (int i = 0; i < aTeamIds.size(); i++) {
                                        int key = aTeamIds.keyAt(i);
                                        Event event = items.get(key);
                                        Pair<String, String> eventTeamsId = aTeamIds.get(key);
                                        if (event != null && eventTeamsId != null) {
                                            changed = true;
                                            // Each team gets its own key, with a URL built from
                                            // whatever string came back, either a uid or a country
                                            // code.
                                            mTeamUrlMap.put(getKey(event.getTeam1(), aLarge), getUrl(eventTeamsId.getFirst(), aLarge));
                                            mTeamUrlMap.put(getKey(event.getTeam2(), aLarge), getUrl(eventTeamsId.getSecond(), aLarge));
                                        }
                                    }
                                    if (changed) {
                                        // Saves a HashMap snapshot on a separate thread, so later
                                        // map changes do not alter what is serialized.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LSAppHelper.saveToFile(FILE_NAME, new HashMap<>(mTeamUrlMap));
                                            }
                                        }).start();
                                        if (aCallback != null) {
                                            aCallback.onEmblemRequested(true);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    return true;
                }
            });
        }
    }

    private static String getUrl(int aUid, boolean aLarge) {
        return SRConfigManager.getInstance().getCrestBaseUrl() + "/" + (aLarge ? "big" : "medium") + "/" + aUid + ".png";
    }

    private static String getUrl(String aCountry, boolean aLarge) {
        return SRConfigManager.getInstance().getCrestBaseUrl() + "/" + (aLarge ? "big" : "medium") + "/" + aCountry + ".png";
    }

    /**
     * For example, "Spartak" with aLarge true gives "Spartak_true", so the large and medium URLs
     * of one team are stored separately.
     */
    private static String getKey(String aTeamName, boolean aLarge) {
        return aTeamName + "_" + Boolean.toString(aLarge);
    }

    public interface LSAbsenceEmblemsListener {

        void onEmblemRequested(boolean aSuccess);
    }
}
