package ru.talvinex.api.model.client.line;

import android.text.TextUtils;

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
 * A market of a {@link Block}, for example the win or the total, which contains its
 * {@link Outcome} items.
 */
public class Group extends Ttl {

    public static final String CLASS_TTL_NAME = "Group";
    private static final long serialVersionUID = 8470936612055930218L;
    private static final String KEY_TYPE = "Type";
    // Bet type values, the same ids the bet filters use
    private static final String VAL_TYPE_WIN = "WIN";
    private static final String VAL_TYPE_TOTAL = "TTL";
    private static final String VAL_TYPE_FORA = "HAN";
    private static final String VAL_TYPE_DOUBLE = "DBL";
    private final Collection<Outcome> mOutcomes = new ConcurrentLinkedQueue<Outcome>();
    private String mType;

    /**
     * Default constructor.
     *
     * @param obj        JSONObject source object for initializing Group object
     * @param parseChild whether the outcomes in "nsub" are parsed too
     */
    public Group(JSONObject obj, boolean parseChild) {
        super(obj);
        mType = obj.optString(KEY_TYPE);

        if (parseChild) {
            addOutcomes(getChildren(obj));
        }
    }

    /** Adds the outcomes of branch; a null branch adds none */
    private void addOutcomes(JSONArray branch) {
        for (int i = 0; branch != null && i < branch.length(); i++) {
            Outcome child = new Outcome(branch.optJSONObject(i));
            child.setParent(this);
            mOutcomes.add(child);
        }
    }

    /**
     * {@inheritDoc} The entry's child object closes and opens outcomes, as in Topic.
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);
        JSONObject item = getChild(obj);
        if (item != null) {
            if (item.has(KEY_DELETED)) {
                deleteChildren(getDeleted(item));
            }
            addOutcomes(item.optJSONArray(KEY_CREATED));
        }
    }

    /** Gets the bet type, e.g. "WIN", "TTL" or "HAN" */
    public String getType() {
        return mType;
    }

    public boolean isWin() {
        return VAL_TYPE_WIN.equals(mType);
    }

    public boolean isTotal() {
        return VAL_TYPE_TOTAL.equals(mType);
    }

    /** Handicap */
    public boolean isFora() {
        return VAL_TYPE_FORA.equals(mType);
    }

    /** Double chance */
    public boolean isDouble() {
        return VAL_TYPE_DOUBLE.equals(mType);
    }

    /**
     * A total whose outcomes are on different lines, so no single line can go into the title.
     * An ordinary total has one line, e.g. both "more" and "less" at 2.5.
     */
    public boolean isExTotal() {
        if (!isTotal()) {
            return false;
        }
        String line = null;
        for (Outcome outcome : mOutcomes) {
            if (line == null) {
                line = outcome.getAdValue();
            } else if (!TextUtils.equals(line, outcome.getAdValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the title of a total with its line, e.g. "Total (2,5)". Without outcomes the plain
     * title is returned.
     */
    public String getITLTitle() {
        List<Outcome> outcomes = getSortedChildren();
        if (outcomes.isEmpty() || TextUtils.isEmpty(outcomes.get(0).getAdValue())) {
            return getTitle();
        }
        return getTitle() + " (" + outcomes.get(0).getAdValue() + ")";
    }

    @Override
    public Collection<Outcome> getChildren() {
        return mOutcomes;
    }

    @Override
    public List<Outcome> getSortedChildren() {
        List<Outcome> sortingItems = new ArrayList<>(mOutcomes);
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
                if (item instanceof Outcome) {
                    item.setParent(this);
                    mOutcomes.add((Outcome) item);
                }
            }
        }
    }

    /**
     * Outcomes missing from newChildren are dropped unless isUpdateOnly is set; matching outcomes
     * take the new coefficient, which also sets their update state, and new ones are appended.
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {
        if (!isUpdateOnly) {
            mOutcomes.retainAll(newChildren);
        }
        for (Ttl newTtl : newChildren) {
            Outcome newChild = (Outcome) newTtl;
            Outcome oldChild = null;
            for (Outcome outcome : mOutcomes) {
                if (outcome.equals(newChild)) {
                    oldChild = outcome;
                    break;
                }
            }
            if (oldChild != null) {
                oldChild.updateWithOutcome(newChild);
            } else {
                newChild.setParent(this);
                mOutcomes.add(newChild);
            }
        }
    }
}
