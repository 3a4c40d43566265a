package ru.talvinex.api.model.client.line;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.comparator.LineEventComparator;

/**
 * This class function is combining {@link Event} in the groups.
 */
public class Topic extends Ttl {
    public static final String CLASS_TTL_NAME = "Topic";
    private static final String KEY_PRIORITY = "TopicLinePriority";
    private static final String KEY_SEASON = "url";
    private static final String KEY_URL = "url";
    private static final long serialVersionUID = -7586902708624932892L;
    private final Collection<Event> mEvents = new ConcurrentLinkedQueue<Event>();
    private boolean mIsFake;
    private long mPriority;
    private String mUrl;
    private String mSeason;

    /**
     * Default constructor.
     *
     * @param obj        JSONObject source object for initializing Topic object
     * @param parseChild whether child items are parsed too
     */
    public Topic(JSONObject obj, boolean parseChild, boolean isRawEvents) {
        super(obj);
        // Priority arrives as a string. A missing key gives 0, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        mPriority = Long.parseLong(obj.optString(KEY_PRIORITY, "0"));
        // A missing url stays null rather than becoming the empty string.
        mUrl = obj.optString(KEY_URL, null);
        mSeason = obj.optString(KEY_SEASON, null);
        this.mIsLive = isRawEvents;

        if (parseChild) {
            JSONArray branch;
            Event child;

            branch = getChildren(obj);
            if (branch != null) {
                for (int i = 0; i < branch.length(); i++) {
                    // Events get parseChild but not the live flag. The topic's own live flag
                    // decides how they are sorted.
                    child = new Event(branch.optJSONObject(i), parseChild);
                    child.setParent(this);
                    mEvents.add(child);
                }
            }
        }
    }

    /**
     * Fake constructor.
     *
     * @param bFake Used for initialize object
     */
    public Topic(boolean bFake) {
        // A fake topic is built from an empty JSON object, so it has no children and priority 0.
        // Only isFake marks it.
        super(new JSONObject());
        this.mIsFake = bFake;
    }

    /**
     * This function is using for topic ordering.
     * First of all comparing topics {@link #mPriority};
     * After it compares titles {@link #mTitle}
     *
     * @param another Another ttl object
     * @return 1 if this priority is greater, -1 if it is lesser, otherwise the titles comparison
     */
    @Override
    public int compareTo(@NonNull Ttl another) {
        // Ascending by priority, so lower values sort first. Ties fall back to case-sensitive
        // title order. Comparing rather than subtracting keeps large long priorities from
        // overflowing.
        if (mPriority != another.getPriority()) {
            return mPriority > another.getPriority() ? 1 : -1;
        } else {
            return getTitle().compareTo(another.getTitle());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);

        mUrl = obj.optString(KEY_URL, mUrl);
        mSeason = obj.optString(KEY_SEASON, null);
        // Unlike url, a missing priority on update resets to 0 instead of keeping the old value.
        mPriority = Long.parseLong(obj.optString(KEY_PRIORITY, "0"));

        JSONArray branch;
        JSONObject item;
        Event child;
        item = getChild(obj);
        if (item != null) {
            // Deleted events are removed before created ones are appended. Created events are
            // always parsed with their children.
            if (item.has("deleted")) {
                deleteChildren(getDeleted(item));
            }

            if (item.has("created")) {
                branch = item.optJSONArray("created");
                for (int j = 0; j < branch.length(); j++) {
                    child = new Event(branch.optJSONObject(j), true);
                    child.setParent(this);
                    mEvents.add(child);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPriority() {
        return mPriority;
    }

    /**
     * Gets current topic url address.
     *
     * @return current topic url address
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Return List of child items, which belong here
     *
     * @return Children {@link Event}
     */
    @Override
    public Collection<Event> getChildren() {
        return mEvents;
    }

    /**
     * Provides Childrens events in the specific order
     *
     * @return topic childrens events
     */
    @Override
    public List<Event> getSortedChildren() {
        List<Event> sortingItems = new ArrayList<>(this.mEvents);

        // Live topics use Event's natural order; line topics use LineEventComparator. Either way
        // only a copy is sorted, and the queue keeps insertion order.
        if (this.mIsLive) {
            Collections.sort(sortingItems);
        } else {
            Collections.sort(sortingItems, new LineEventComparator());
        }

        return sortingItems;
    }

    /**
     * Sets children for items
     *
     * @param allItems map of [parent_id, children], where parent_id is {@link Ttl} id
     */
    @Override
    public void setChildrenWithId(Map<Long, List<Ttl>> allItems) {
        // Attaches only Event entries listed under this topic's id. Each event recurses to collect
        // its own children before it is added.
        if (allItems.containsKey(mId)) {
            for (Ttl item : allItems.get(mId)) {
                if (item instanceof Event) {
                    ((Event) item).setParent(this);
                    ((Event) item).setChildrenWithId(allItems);
                    this.mEvents.add((Event) item);
                }
            }
        }
    }

    /**
     * Update children ScreenItems with overriding this ones.
     *
     * @param newChildren list of new children ScreenItems
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {
        // Events not equal to any new one are dropped first. Every element of newChildren must be
        // an Event, or the cast throws ClassCastException.
        this.mEvents.retainAll(newChildren);

        for (Ttl newTtl : newChildren) {
            Event newChild = (Event) newTtl;

            if (this.mEvents.contains(newChild)) {
                for (Event oldChild : this.mEvents) {
                    if (newChild.equals(oldChild)) {

                        // Only non-empty blocks and scores are pushed into the kept event. Other
                        // fields of the new event are not copied, and an empty or null list leaves
                        // the old data in place.
                        if (newChild.getBlocks() != null && !newChild.getBlocks().isEmpty()) {
                            oldChild.updateChildren(newChild.getBlocks(), isUpdateOnly);
                        }
                        if (newChild.getScores() != null && !newChild.getScores().isEmpty()) {
                            oldChild.updateChildren(newChild.getScores(), isUpdateOnly);
                        }
                        break;
                    }
                }
            } else {
                this.mEvents.add(newChild);
            }
        }
    }

    /**
     * Return boolean value if Topic is fake
     *
     * @return boolean value if Topic is fake
     */
    public boolean isFake() {
        return mIsFake;
    }

    /**
     * Return boolean value if Topic is broadcasting
     *
     * @return true if Topic is really broadcasting
     */
    public boolean isBroadcasting() {
        // Getting first event, compare with current dateTime
        // on less then 5 sec
        return (!hasChildren() || (getSortedChildren().get(0).getFinBetDate().getTime()
                - System.currentTimeMillis()) >= 5000) ? false : true;
    }

}
