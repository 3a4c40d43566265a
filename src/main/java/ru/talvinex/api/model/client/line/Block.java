package ru.talvinex.api.model.client.line;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;

/**
 * A part of the {@link Event} bets, for example the full time or a half, which contains a lot of
 * {@link Group} items.
 */
public class Block extends Ttl {

    public static final String CLASS_TTL_NAME = "Block";
    private static final long serialVersionUID = -3169750343514436071L;
    private static final String KEY_PART = "Part";
    private static final String KEY_LIVE_ENABLED = "LiveEnabled";
    // Part values
    private static final String VAL_PART_FULL = "FULLTIME";
    private static final String VAL_PART_SPECIAL = "SPECIAL";
    private final Collection<Group> mGroups = new ConcurrentLinkedQueue<Group>();
    private String mPart;
    private boolean mIsEnabled;

    /**
     * Default constructor.
     *
     * @param obj        JSONObject source object for initializing Block object
     * @param parseChild whether the groups in "nsub" are parsed too
     */
    public Block(JSONObject obj, boolean parseChild) {
        super(obj);
        mPart = obj.optString(KEY_PART);
        // Bets are taken unless the block says otherwise.
        mIsEnabled = obj.optBoolean(KEY_LIVE_ENABLED, true);

        if (parseChild) {
            addGroups(getChildren(obj));
        }
    }

    /** Adds the groups of branch, each parsed with its outcomes; a null branch adds none */
    private void addGroups(JSONArray branch) {
        for (int i = 0; branch != null && i < branch.length(); i++) {
            Group child = new Group(branch.optJSONObject(i), true);
            child.setParent(this);
            mGroups.add(child);
        }
    }

    /**
     * {@inheritDoc} The entry's child object closes and opens groups, as in Topic; an entry without
     * LiveEnabled keeps the block's value.
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);
        mIsEnabled = obj.optBoolean(KEY_LIVE_ENABLED, mIsEnabled);
        JSONObject item = getChild(obj);
        if (item != null) {
            if (item.has(KEY_DELETED)) {
                deleteChildren(getDeleted(item));
            }
            addGroups(item.optJSONArray(KEY_CREATED));
        }
    }

    /** Copies the state of a newer copy of this block; the groups are merged separately */
    void updateWithBlock(Block block) {
        mTitle = block.mTitle;
        mPosition = block.mPosition;
        mPart = block.mPart;
        mIsEnabled = block.mIsEnabled;
    }

    /** Gets the part of the match the block is about, e.g. "FULLTIME" */
    public String getPart() {
        return mPart;
    }

    public boolean isFullTime() {
        return VAL_PART_FULL.equals(mPart);
    }

    /** A special block offers a single market, shown in place of the regular columns */
    public boolean isSpecialCase() {
        return VAL_PART_SPECIAL.equals(mPart);
    }

    /**
     * Gets the market of a special block: its first group in display order. Null for other blocks
     * and for a special block without groups.
     */
    public Group getSpecialGroup() {
        if (isSpecialCase() && hasChildren()) {
            return getSortedChildren().get(0);
        }
        return null;
    }

    /**
     * Bets on the block are open when the block itself is enabled and it belongs to an event.
     */
    @Override
    public boolean isLiveEnabled() {
        return mIsEnabled && super.isLiveEnabled();
    }

    @Override
    public Collection<Group> getChildren() {
        return mGroups;
    }

    @Override
    public List<Group> getSortedChildren() {
        List<Group> sortingItems = new ArrayList<>(mGroups);
        Collections.sort(sortingItems);
        return sortingItems;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChildrenWithId(Map<Long, List<Ttl>> allItems) {
        if (allItems.containsKey(mId)) {
            for (Ttl item : allItems.get(mId)) {
                if (item instanceof Group) {
                    item.setParent(this);
                    item.setChildrenWithId(allItems);
                    mGroups.add((Group) item);
                }
            }
        }
    }

    /**
     * Groups missing from newChildren are dropped unless isUpdateOnly is set; matching groups
     * merge their outcomes and new ones are appended.
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {
        if (!isUpdateOnly) {
            mGroups.retainAll(newChildren);
        }
        for (Ttl newTtl : newChildren) {
            Group newChild = (Group) newTtl;
            Group oldChild = null;
            for (Group group : mGroups) {
                if (group.equals(newChild)) {
                    oldChild = group;
                    break;
                }
            }
            if (oldChild != null) {
                oldChild.updateChildren(newChild.getChildren(), isUpdateOnly);
            } else {
                newChild.setParent(this);
                mGroups.add(newChild);
            }
        }
    }
}
