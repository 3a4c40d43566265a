/*
 * Keeps the app's favorites in static shared state: single events mapped to a live flag, plus
 * whole championship topics, and mirrors both to two files as nid lists through LSAppHelper. Add
 * and remove methods change the in-memory collections and then call saveFavorites, so the files
 * follow each change; adding or removing an event also replaces a sticky FavoriteListChangedEvent
 * on the default EventBus. loadFavorites turns saved nids back into objects, first from the
 * current live data and then through a filtered line request, and resolves nothing until live data
 * exists. On logout the state is copied to login-specific files and cleared; on login those files
 * are read back.
 */
package ru.talvinex.helper;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.api.callback.LineCallback;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Line;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.event.FavoriteListChangedEvent;

public final class LSFavoritesHelper {
    private static final String FILE_FAVORITE = "ls_favorites";
    private static final String FILE_FAVORITE_CHAMPIONAT = "ls_favorites_championat";

    /**
     * Championship favorites in insertion order; a topic contributes only through its children,
     * and saveFavorites persists only topics that have children.
     */
    private static final List<Topic> mFavoritesChampionat = new ArrayList<>();
    /**
     * Favorite events keyed by Event; the value is true for a live event and false for a line
     * event, which is how getFavorites(Live/Line) and getFavoriteFilter read it.
     */
    private static final Map<Event, Boolean> mFavorites = new ConcurrentHashMap<>();
    /**
     * Scratch map for refreshFavorites: replacement instances are staged here during the iteration
     * and merged into mFavorites afterwards, so new keys are not inserted into the map being
     * walked.
     */
    private static final Map<Event, Boolean> mUpdatedEvents = new ConcurrentHashMap<>();

    /**
     * Returns the map's live key view, not a copy: it reflects later changes, and removing through
     * it drops favorites without saving or posting an event.
     */
    public static Set<Event> getFavorites() {
        return mFavorites.keySet();
    }

    /**
     * Live and Line pick events by the stored flag; All adds every favorite event and then every
     * child of each favorite topic, so an event held both ways appears twice; Championat yields an
     * empty list because neither branch handles it.
     */
    public static List<Event> getFavorites(FavoriteType aFavoriteType) {
        List<Event> favorites = new ArrayList<>();
        if (aFavoriteType != FavoriteType.Championat && aFavoriteType != FavoriteType.All) {
            for (Map.Entry<Event, Boolean> entry : mFavorites.entrySet()) {
                switch (aFavoriteType) {
                    case Live:
                        if (entry.getValue()) {
                            favorites.add(entry.getKey());
                        }
                        break;
                    case Line:
                        if (!entry.getValue()) {
                            favorites.add(entry.getKey());
                        }
                        break;
                }
            }
        }

        if (aFavoriteType == FavoriteType.All) {
            favorites.addAll(mFavorites.keySet());
            for (Topic topic : mFavoritesChampionat) {
                favorites.addAll(topic.getChildren());
            }
        }
        return favorites;
    }

    /**
     * Returns the backing list itself, so callers that modify it change the favorites without
     * triggering a save.
     */
    public static List<Topic> getFavoritesChampionat() {
        return mFavoritesChampionat;
    }

    /**
     * Counts favorite events plus, per topic, the children not already among favorite events,
     * matched with the children list's contains. Example: 2 favorite events and one topic with 5
     * children, 1 of them a favorite event, give 2 + (5 - 1) = "6".
     */
    public static String getFavoritesCount() {
        int favCount = 0;
        if (mFavorites != null && !mFavorites.isEmpty()) {
            favCount = mFavorites.size();
        }
        if (mFavoritesChampionat != null && !mFavoritesChampionat.isEmpty()) {
            for (Topic topic : mFavoritesChampionat) {
                if (mFavorites != null && topic.hasChildren()) {
                    int containsCount = 0;
                    for (Event event : mFavorites.keySet()) {
                        if (topic.getChildren().contains(event)) {
                            containsCount++;
                        }
                    }
                    favCount += topic.getChildrenCount() - containsCount;
                } else {
                    favCount += topic.getChildrenCount();
                }
            }
        }
        return "" + favCount;
    }

    /**
     * Unlike getFavoritesCount this does not subtract overlaps, which does not change the result
     * because only a zero total matters; topics without children add nothing, so favorites holding
     * only such topics count as empty.
     */
    public static boolean isEmpty() {
        int favCount = 0;
        if (mFavorites != null && !mFavorites.isEmpty()) {
            favCount = mFavorites.size();
        }
        if (mFavoritesChampionat != null && !mFavoritesChampionat.isEmpty()) {
            for (Topic topic : mFavoritesChampionat) {
                favCount += topic.getChildrenCount();
            }
        }
        return favCount == 0;
    }

    /**
     * Presence is checked by map key equality here, while removeFromFavorites and isFavorite match
     * by nid; a present key is ignored with no save or event. The sticky event is removed before
     * posting so only the newest instance stays cached for subscribers that register later.
     */
    public static void addToFavorites(Event event, boolean isLive) {
        if (!mFavorites.containsKey(event)) {
            mFavorites.put(event, isLive);
            EventBus.getDefault().removeStickyEvent(FavoriteListChangedEvent.class);
            EventBus.getDefault().postSticky(new FavoriteListChangedEvent());
            saveFavorites();
        }
    }

    /**
     * No FavoriteListChangedEvent is posted here, and the file is rewritten only when the topic
     * has children, since saveFavorites skips childless topics anyway.
     */
    public static void addChampionatToFavorite(Topic aTopic) {
        if (!mFavoritesChampionat.contains(aTopic)) {
            mFavoritesChampionat.add(aTopic);
            if (aTopic.hasChildren()) {
                saveFavorites();
            }
        }
    }

    /**
     * Finds the stored instance whose nid equals the argument's, so a different Event object for
     * the same match still removes it; only the first match found is removed.
     */
    public static void removeFromFavorites(Event event) {
        if (mFavorites != null && !mFavorites.isEmpty()) {
            Event favorite = null;
            for (Event eventFavorite : mFavorites.keySet()) {
                if (event.getNid().equals(eventFavorite.getNid())) {
                    favorite = eventFavorite;
                    break;
                }
            }
            if (favorite != null) {
                mFavorites.remove(favorite);
                EventBus.getDefault().removeStickyEvent(FavoriteListChangedEvent.class);
                EventBus.getDefault().postSticky(new FavoriteListChangedEvent());
                saveFavorites();
            }
        }
    }

    /**
     * The login is sanitized by replacing every character outside letters, digits, dot and hyphen
     * with an underscore, e.g. "user@mail" becomes "user_mail", giving files such as
     * "ls_favorites_user_mail". The copy must be written before clearing; the final save then
     * leaves the shared files empty.
     */
    public static void removeAllOnLogout(String aLogin) {
        if (mFavorites != null) {
            saveFavoritesForLogin(mFavorites, mFavoritesChampionat, aLogin.replaceAll("[^a-zA-Z0-9.-]", "_"));
            mFavorites.clear();
            mFavoritesChampionat.clear();
            saveFavorites();
        }
    }

    /**
     * Matches by nid like removeFromFavorites but posts no EventBus event; nothing happens when no
     * stored topic has that nid.
     */
    public static void removeChampionatFromFavorite(Topic aTopic) {
        if (mFavoritesChampionat != null && !mFavoritesChampionat.isEmpty()) {
            Topic favorite = null;
            for (Topic item : mFavoritesChampionat) {
                if (aTopic.getNid().equals(item.getNid())) {
                    favorite = item;
                    break;
                }
            }
            if (favorite != null) {
                mFavoritesChampionat.remove(favorite);
                saveFavorites();
            }
        }
    }

    /**
     * The "_" prefix plus the same sanitizing reproduces the file names written by
     * saveFavoritesForLogin. The immediate save writes whatever loadFavorites resolved
     * synchronously from live data; nids resolved through the line request are saved again in its
     * callback.
     */
    public static void addAllOnLogin(String aLogin) {
        loadFavorites("_" + aLogin.replaceAll("[^a-zA-Z0-9.-]", "_"));
        saveFavorites();
    }

    /**
     * Matches by nid rather than by Event equality, so a fresh instance of a stored match still
     * counts as favorite.
     */
    public static boolean isFavorite(Event event) {
        if (mFavorites != null && !mFavorites.isEmpty()) {
            for (Event eventFavorite : mFavorites.keySet()) {
                if (event.getNid().equals(eventFavorite.getNid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored live flag of the first favorite with the same nid; an event that is not a
     * favorite also yields false, so callers need isFavorite to tell it apart from a line
     * favorite.
     */
    public static Boolean isLiveFavorite(Event event) {
        if (mFavorites != null && !mFavorites.isEmpty()) {
            for (Map.Entry<Event, Boolean> eventFavorite : mFavorites.entrySet()) {
                if (event.getNid().equals(eventFavorite.getKey().getNid())) {
                    return eventFavorite.getValue();
                }
            }
        }
        return false;
    }

    public static boolean isChampionatFavorite(Topic aTopic) {
        if (mFavoritesChampionat != null && !mFavoritesChampionat.isEmpty()) {
            for (Topic topic : mFavoritesChampionat) {
                if (topic.getNid().equals(aTopic.getNid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds query parameters for the favorites request; live favorites are never included. On
     * phones each line event becomes "&filter=<nid>_0", e.g. nids 5 and 7 give
     * "&filter=5_0&filter=7_0"; on tablets the nid goes without suffix and every child event of a
     * favorite topic is appended too. Returns "" when nothing qualifies; parameter order follows
     * map iteration.
     */
    public static String getFavoriteFilter() {
        String filter = "";
        if (!LSApplication.getInstance().isTablet()) {
            if (mFavorites != null && !mFavorites.isEmpty()) {
                for (Map.Entry<Event, Boolean> eventFavorite : mFavorites.entrySet()) {
                    if (!eventFavorite.getValue()) {
                        filter += "&filter=" + eventFavorite.getKey().getNid() + "_0";
                    }
                }
            }
        } else if (LSApplication.getInstance().isTablet()) {
            if (mFavorites != null && !mFavorites.isEmpty()) {
                for (Map.Entry<Event, Boolean> eventFavorite : mFavorites.entrySet()) {
                    if (!eventFavorite.getValue()) {
                        filter += "&filter=" + eventFavorite.getKey().getNid();
                    }
                }
            }
            if (mFavoritesChampionat != null && !mFavoritesChampionat.isEmpty()) {
                for (Topic topic : mFavoritesChampionat) {
                    if (topic.hasChildren()) {
                        for (Event event : topic.getChildren()) {
                            filter += "&filter=" + event.getNid();
                        }
                    }
                }
            }
        }
        return filter;
    }

    /**
     * Re-binds favorites to current data by nid. With live data present each entry is kept,
     * replaced or dropped; without live data nothing changes but the files are still rewritten.
     */
    public static void refreshFavorites() {
        if (LSAppHelper.getCurrentLive() != null) {
            Iterator<Map.Entry<Event, Boolean>> iterator = mFavorites.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Event, Boolean> pairs = iterator.next();
                String nid = pairs.getKey().getNid();
                boolean deleted = false;
                Ttl item = LSAppHelper.getCurrentLive().getItemByNid(nid);
                if (item != null && item instanceof Event) {
                    // A different Event instance with the same nid is staged with the old flag and
                    // the old key removed, so the map ends up holding the instances from the
                    // current live data.
                    if (item != pairs.getKey()) {
                        mUpdatedEvents.put((Event) item, pairs.getValue());
                        deleted = true;
                    }
                } else if (LSAppHelper.getCurrentLine() != null) {
                    item = LSAppHelper.getCurrentLine().getItemByNid(nid);
                    if (item != null && item instanceof Event) {
                        deleted = false;
                    } else {
                        deleted = true;
                    }
                } else {
                    deleted = true;
                }

                if (deleted) {
                    iterator.remove();
                }
            }

            // Merged after the loop so the staged replacements are not visited by the iterator
            // above.
            if (!mUpdatedEvents.isEmpty()) {
                mFavorites.putAll(mUpdatedEvents);
                mUpdatedEvents.clear();
            }
        }

        saveFavorites();
    }

    /**
     * Loads the shared files, the ones without a login suffix.
     */
    public static void loadFavorites() {
        loadFavorites("");
    }

    @SuppressWarnings("unchecked")
    private static void loadFavorites(String aLoginFileName) {
        // The files hold the layouts written by saveFavorites: a nid-to-live-flag map and a flat
        // nid list where each topic nid is followed by its children's nids. If both are empty only
        // the drawer is told to refresh.
        final Map<String, Boolean> favoriteNids = (Map<String, Boolean>) LSAppHelper.loadFromFile(FILE_FAVORITE + aLoginFileName);
        final List<String> favoriteChampionatNids = (List<String>) LSAppHelper.loadFromFile(FILE_FAVORITE_CHAMPIONAT + aLoginFileName);
        if ((favoriteNids != null && !favoriteNids.isEmpty()) || (favoriteChampionatNids != null && !favoriteChampionatNids.isEmpty())) {
            // With saved data but no live data loaded, the method returns without resolving,
            // saving or broadcasting.
            if (LSAppHelper.getCurrentLive() != null) {
                final StringBuilder filter = new StringBuilder();
                if (favoriteNids != null) {
                    Iterator<Map.Entry<String, Boolean>> iterator = favoriteNids.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Boolean> pairs = iterator.next();
                        Ttl item = LSAppHelper.getCurrentLive().getItemByNid(pairs.getKey());
                        if (item != null && item instanceof Event) {
                            mFavorites.put((Event) item, pairs.getValue());
                            // Resolved nids are removed from the loaded map, so the line callback
                            // only looks up the ones live data did not have.
                            iterator.remove();
                        } else {
                            filter.append("&filter=").append(pairs.getKey());
                        }
                    }
                }

                // Every championship nid goes into the request, child event nids included, since
                // topics are resolved only from line data.
                if (favoriteChampionatNids != null) {
                    for (String nid : favoriteChampionatNids) {
                        filter.append("&filter=").append(nid);
                    }
                }

                if (filter.length() > 0) {
                    // The filter is set only for this request and is reset in both callbacks.
                    LSAppHelper.setLineFilter(filter.toString());
                    LSAppHelper.requestLine(new LineCallback() {
                        @Override
                        public void onComplete(Line line) {
                            LSAppHelper.resetLineFilter();
                            if (favoriteNids != null) {
                                for (String nid : favoriteNids.keySet()) {
                                    Ttl item = line.getItemByNid(nid);
                                    // containsKey skips events already present, such as those
                                    // added from live data above.
                                    if (item != null && item instanceof Event
                                            && !mFavorites.containsKey(item)) {
                                        mFavorites.put((Event) item, favoriteNids.get(nid));
                                    }
                                }
                            }
                            if (favoriteChampionatNids != null) {
                                for (String nid : favoriteChampionatNids) {
                                    Ttl item = line.getItemByNid(nid);
                                    // Entries that do not resolve to a Topic are skipped, and a
                                    // topic already in the list is not added twice.
                                    if (item instanceof Topic && !mFavoritesChampionat.contains(item)) {
                                        mFavoritesChampionat.add((Topic) item);
                                    }
                                }
                            }
                            // Saving re-derives the files from what was resolved, so saved nids
                            // that neither live data nor the line request returned are dropped
                            // from storage.
                            saveFavorites();
                            LSApplication.getInstance().sendBroadcast(
                                    new Intent("ru.talvinex.mainactivity.drawer.update"));
                            LSApplication.getInstance()
                                    .sendBroadcast(new Intent("ru.talvinex.mainactivity.menu.update")
                                            .putExtra("has_line_outcomes", true));
                        }

                        @Override
                        public void onError(String error) {
                            // On failure nothing from the request is added and this method saves
                            // nothing.
                            LSApplication.getInstance().sendBroadcast(
                                    new Intent("ru.talvinex.mainactivity.drawer.update"));
                            LSAppHelper.resetLineFilter();
                        }
                    });
                } else {
                    // Every saved event was found in live data and there were no championship
                    // nids, so no request is needed.
                    saveFavorites();
                    LSApplication.getInstance().sendBroadcast(
                            new Intent("ru.talvinex.mainactivity.drawer.update"));
                    LSApplication.getInstance().sendBroadcast(
                            new Intent("ru.talvinex.mainactivity.menu.update"));
                }
            }
        } else {
            LSApplication.getInstance().sendBroadcast(
                    new Intent("ru.talvinex.mainactivity.drawer.update"));
        }
    }

    /**
     * Stores nids only; loadFavorites turns them back into objects by lookup. Topics without
     * children are omitted, and each kept topic's nid is followed by its children's, e.g. topic T
     * with E1 and E2 gives [T, E1, E2].
     */
    private static void saveFavorites() {
        Map<String, Boolean> favoriteNids = new LinkedHashMap<>();
        for (Map.Entry<Event, Boolean> item : mFavorites.entrySet()) {
            favoriteNids.put(item.getKey().getNid(), item.getValue());
        }
        LSAppHelper.saveToFile(FILE_FAVORITE, favoriteNids);

        List<String> favoriteChampionatNids = new ArrayList<>();
        for (Topic topic : mFavoritesChampionat) {
            if (topic.hasChildren()) {
                favoriteChampionatNids.add(topic.getNid());
                for (Event event : topic.getChildren()) {
                    favoriteChampionatNids.add(event.getNid());
                }
            }
        }
        LSAppHelper.saveToFile(FILE_FAVORITE_CHAMPIONAT, favoriteChampionatNids);
    }

    /**
     * Same layout as saveFavorites, built from the passed collections and written to files named
     * with "_" and the given sanitized login appended.
     */
    private static void saveFavoritesForLogin(Map<Event, Boolean> aFavorites, List<Topic> aFavoriteChampionates, String aFileName) {
        Map<String, Boolean> favoriteNids = new LinkedHashMap<>();
        for (Map.Entry<Event, Boolean> item : aFavorites.entrySet()) {
            favoriteNids.put(item.getKey().getNid(), item.getValue());
        }
        LSAppHelper.saveToFile(FILE_FAVORITE + "_" + aFileName, favoriteNids);

        List<String> favoriteChampionatNids = new ArrayList<>();
        for (Topic topic : aFavoriteChampionates) {
            if (topic.hasChildren()) {
                favoriteChampionatNids.add(topic.getNid());
                for (Event event : topic.getChildren()) {
                    favoriteChampionatNids.add(event.getNid());
                }
            }
        }
        LSAppHelper.saveToFile(FILE_FAVORITE_CHAMPIONAT + "_" + aFileName, favoriteChampionatNids);
    }

    public enum FavoriteType {
        All,
        Live,
        Line,
        Championat;

        /**
         * Returns the constant with that ordinal, or All for anything out of range, e.g. 2 gives
         * Line while 7 or -1 gives All.
         */
        public static FavoriteType fromOrdinal(int aOrdinal) {
            for (FavoriteType type : FavoriteType.values()) {
                if (type.ordinal() == aOrdinal) {
                    return type;
                }
            }
            return All;
        }
    }
}
