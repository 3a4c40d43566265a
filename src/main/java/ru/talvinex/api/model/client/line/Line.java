package ru.talvinex.api.model.client.line;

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
import ru.talvinex.di.DI;

/**
 * The highest title of line service.
 * <p/>
 * Contains a lot of {@link ru.talvinex.api.model.client.line.Type}
 */
public class Line extends Ttl {

    public static final String CLASS_TTL_NAME = "Line";
    private static final String TTL_DOC_ID = "docid";
    private static final String TTL_DVER = "dver";
    private static final long serialVersionUID = -8259437977797334384L;
    private String mDVer;
    /**
     * Children live in a ConcurrentLinkedQueue, so updates can add or remove types while others
     * iterate without a ConcurrentModificationException.
     */
    private Collection<Type> mTypes = new ConcurrentLinkedQueue<Type>();

    /**
     * Default constructor
     *
     * @param obj         JSONObject source for creation Line object
     * @param parseChild  whether child items are parsed too
     * @param isRawEvents whether the line is live
     */
    public Line(JSONObject obj, boolean parseChild, boolean isRawEvents) {
        super(obj);
        this.mIsLive = isRawEvents;
        // dver takes precedence over docid. With neither key present, the constructor stores the
        // empty string that optString returns.
        mDVer = obj.has(TTL_DVER) ? obj.optString(TTL_DVER) : obj.optString(TTL_DOC_ID);

        if (parseChild) {
            JSONArray branch;
            Type child;

            branch = getChildren(obj);
            if (branch != null) {
                for (int i = 0; i < branch.length(); i++) {
                    // Child types inherit this line's live flag, which later selects the live or
                    // line priority table when they are sorted.
                    child = new Type(branch.optJSONObject(i), parseChild, this.mIsLive);
                    child.setParent(this);
                    mTypes.add(child);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);
        // On update, a missing dver and docid keeps the previous version rather than clearing it.
        mDVer = obj.has(TTL_DVER) ? obj.optString(TTL_DVER) : obj.optString(TTL_DOC_ID, mDVer);

        JSONArray branch;
        JSONObject item;
        Type child;
        item = getChild(obj);
        if (item != null) {
            // Deleted children are removed before created ones are appended. Created types are
            // always parsed with their children, whatever parseChild was at construction.
            if (item.has("deleted")) {
                deleteChildren(getDeleted(item));
            }

            if (item.has("created")) {
                branch = item.optJSONArray("created");
                for (int j = 0; j < branch.length(); j++) {
                    child = new Type(branch.optJSONObject(j), true, this.mIsLive);
                    child.setParent(this);
                    mTypes.add(child);
                }
            }
        }
    }

    /**
     * Gets the document version ("dver", or "docid" when absent)
     *
     * @return document version
     */
    public String getDVer() {
        return mDVer;
    }

    /**
     * Return List of items, which belong here
     *
     * @return List of items, which belong here
     */
    @Override
    public Collection<Type> getChildren() {
        return mTypes;
    }

    @Override
    public List<Type> getSortedChildren() {
        // Sorts a copy, so the shared queue keeps insertion order. With no sport priority
        // configured, the copy is returned unsorted.
        List<Type> sortingItems = new ArrayList<>(mTypes);

        // Sorting by the configured sport priority for live or line
        GlobalConfiguration conf = DI.getComponentProvider().getAppComponent().getConfiguration();
        if (conf.getPrioritySport() != null) {
            SparseIntArray area;
            if (mIsLive) {
                area = conf.getPrioritySport().getLive();
            } else {
                area = conf.getPrioritySport().getLine();
            }
            Collections.sort(sortingItems, new ConfigPriorityComparator(area));
        }

        return sortingItems;
    }

    /**
     * Sets children for items
     *
     * @param items map of [parent_id, children], where parent_id is {@link Ttl} id
     */
    @Override
    public void setChildrenWithId(Map<Long, List<Ttl>> items) {
        // Builds the tree from a flat map keyed by parent id. Only Type entries are attached here,
        // and each one recurses to collect its own topics before it is added.
        if (items.containsKey(mId)) {
            for (Ttl ttl : items.get(mId)) {
                if (ttl instanceof Type) {
                    Type type = (Type) ttl;
                    type.setParent(this);
                    type.setChildrenWithId(items);
                    mTypes.add(type);
                }
            }
        }
    }

    /**
     * Update children ScreenItems with overriding this ones
     *
     * @param newChildren list of new children ScreenItems
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {
        // Merge order: children not equal to any new child are dropped first, matching ones are
        // updated in place, and unknown ones are appended. Every element of newChildren must be a
        // Type, or the cast throws ClassCastException.
        this.mTypes.retainAll(newChildren);
        for (Ttl newTtl : newChildren) {
            Type newChild = (Type) newTtl;

            if (this.mTypes.contains(newChild)) {
                if (newChild.hasChildren()) {
                    for (Type oldChild : this.mTypes) {
                        if (newChild.equals(oldChild)) {
                            // The kept type's FSub becomes the new FSub plus the summed child
                            // counts of its topics. For example, FSub 3 with topics holding 4 and
                            // 1 gives 8.
                            oldChild.setFSub(newChild.getFSub() + newChild.getAllChildrenCount());
                            oldChild.updateChildren(newChild.getChildren(), isUpdateOnly);
                            break;
                        }
                    }
                }
            } else {
                this.mTypes.add(newChild);
            }
        }
    }
}
