/*
 * Models one branch of a JSON-built tree, holding a concurrent queue of Topic children that each
 * get this node as parent. The JSON constructor, updateWithJSON and setChildrenWithId fill that
 * queue from nested arrays, from a delta with "deleted" and "created" entries, or from a map keyed
 * by parent id, while updateChildren merges a fresh list into it. The live flag set by the JSON
 * constructor is passed to every Topic it creates and selects which configured priority table
 * getSortedChildren uses.
 */
package ru.talvinex.api.model.client.line;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.comparator.ConfigPriorityComparator;
import ru.talvinex.controller.configaration.GlobalConfiguration;
import ru.talvinex.controller.configaration.PriorityTopic;
import ru.talvinex.di.DI;

/**
 * Second-order branch of the Live or Line parent,
 * which contains a lot of {@link Topic} items
 */
public class Type extends Ttl {
    public static final String CLASS_TTL_NAME = "SType";
    private static final String KEY_PRIORITY = "SportLinePriority";
    private static final long serialVersionUID = -7646562035360274589L;
    public static final long LINE_FOOTBALL_ID = 33;
    public static final long LINE_BASKETBALL_ID = 25;
    public static final long LINE_ICE_HOCKEY_ID = 31;
    public static final long LINE_TENNIS_ID = 34;
    public static final long LINE_VOLLEYBALL_ID = 128;
    /**
     * Iterators of this queue never throw ConcurrentModificationException, so adds may run while
     * another thread iterates.
     */
    private final Collection<Topic> mTopics = new ConcurrentLinkedQueue<Topic>();
    private long mPriority;

    /**
     * Simple constructor.
     *
     * @param aTitle Title of type;
     *               Id is not specified
     */
    public Type(String aTitle) {
        super(aTitle);
    }

    /**
     * Default constructor.
     *
     * @param obj        JSONObject source object for initializing Type object
     * @param parseChild whether child items are parsed too
     */
    public Type(JSONObject obj, boolean parseChild, boolean isRawEvents) {
        super(obj);
        // A missing key yields "0"; a present but non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        this.mPriority = Long.parseLong(obj.optString(KEY_PRIORITY, "0"));
        this.mIsLive = isRawEvents;

        if (parseChild) {
            JSONArray branch;
            Topic child;

            branch = getChildren(obj);
            if (branch != null) {
                for (int i = 0; i < branch.length(); i++) {
                    // Each Topic parses its own events when parseChild is true, so one call builds
                    // the whole subtree with the same live flag.
                    child = new Topic(branch.optJSONObject(i), parseChild, this.mIsLive);
                    child.setParent(this);
                    mTopics.add(child);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(@NonNull Ttl another) {
        // Unequal priorities return 1 or -1 instead of a narrowed long difference; for example, 5
        // against 3 gives 1. Equal priorities fall back to titles, giving ascending priority, then
        // alphabetical title.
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

        // A delta without the priority key sets the priority to 0 rather than keeping the previous
        // value.
        this.mPriority = Long.parseLong(obj.optString(KEY_PRIORITY, "0"));

        JSONArray branch;
        JSONObject item;
        Topic child;

        item = getChild(obj);
        if (item != null) {
            if (item.has("deleted")) {
                // Deletions run before creations, so topics added by this same delta are not yet
                // in the queue when the deleted list is applied.
                deleteChildren(getDeleted(item));
            }

            if (item.has("created")) {
                branch = item.optJSONArray("created");
                for (int j = 0; j < branch.length(); j++) {
                    // Created topics always parse their own children, whatever parseChild the
                    // constructor received.
                    child = new Topic(branch.optJSONObject(j), true, this.mIsLive);
                    child.setParent(this);
                    mTopics.add(child);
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
     * Return List of items, which belong here
     *
     * @return List of items, which belong here
     */
    @Override
    public Collection<Topic> getChildren() {
        return mTopics;
    }

    /**
     * Provides Childrens topics in the specific order
     *
     * @return topic childrens topics
     */
    @Override
    public List<Topic> getSortedChildren() {
        // Sorting a copy leaves the shared queue in insertion order.
        List<Topic> sortingItems = new ArrayList<>(this.mTopics);

        // Sorting by the configured topic priority of this type for live or line
        GlobalConfiguration conf = DI.getComponentProvider().getAppComponent().getConfiguration();
        PriorityTopic priorityTopic = conf.getPriorityTopic();
        // With no topic priority configured, the copy comes back unsorted. Line mode uses this
        // type's table only when getTopicStatusPriority is on and otherwise falls back to
        // compareTo. Live mode always uses its table, and a missing entry for this id reaches the
        // comparator as null.
        if ( priorityTopic != null) {
            if (!this.mIsLive) {
                if (conf.getTopicStatusPriority()) {
                    SparseIntArray area = priorityTopic.getLine().get(this.mId, null);
                    Collections.sort(sortingItems, new ConfigPriorityComparator(area));
                } else {
                    Collections.sort(sortingItems);
                }
            } else {
                SparseIntArray area = priorityTopic.getLive().get(this.mId, null);
                Collections.sort(sortingItems, new ConfigPriorityComparator(area));
            }
        }

        return sortingItems;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChildrenWithId(Map<Long, List<Ttl>> allItems) {
        // Only Topic entries under this id are taken, and each attaches its own children from the
        // same map before being added.
        if (allItems.containsKey(mId)) {
            for (Ttl item : allItems.get(mId)) {
                if (item instanceof Topic) {

                    ((Topic) item).setParent(this);
                    ((Topic) item).setChildrenWithId(allItems);
                    this.mTopics.add((Topic) item);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {

        // Dropping topics absent from newChildren first means contains then tells known from new
        // ones. Known topics with children are merged into the old instance, known ones without
        // children stay as they are, new ones are added, and a non-Topic entry throws
        // ClassCastException.
        this.mTopics.retainAll(newChildren);

        for (Ttl newTtl : newChildren) {
            Topic newChild = (Topic) newTtl;

            if (this.mTopics.contains(newChild)) {
                if (newChild.hasChildren()) {
                    for (Topic oldChild : this.mTopics) {
                        if (newChild.equals(oldChild)) {
                            oldChild.updateChildren(newChild.getChildren(), isUpdateOnly);
                            break;
                        }
                    }
                }
            } else {
                this.mTopics.add(newChild);
            }
        }
    }

    /**
     * Counts grandchildren, so two topics with 3 and 4 events give 7; Line adds this to getFSub
     * when merging.
     */
    public int getAllChildrenCount(){
        int count = 0;
        if (mTopics!=null){
            for (Topic topic : mTopics){
                count = count + topic.getChildrenCount();
            }
        }
        return count;
    }
}
