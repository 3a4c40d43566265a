package ru.talvinex.api.model.client.line;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.api.model.client.Ttl;

/**
 * A single match of a {@link Topic}. Holds the {@link Block} items with the bets and the
 * {@link Score} items with the results.
 */
public class Event extends Ttl {

    public static final String CLASS_TTL_NAME = "SEvent";
    private static final long serialVersionUID = 5302841175362904527L;
    private static final String KEY_TEAM1 = "Team1";
    private static final String KEY_TEAM2 = "Team2";
    private static final String KEY_FIN_BET_DATE = "FinBetDate";
    private static final String KEY_MATCH_TIME = "MatchTime";
    private static final String KEY_COMMENT = "Comment";
    private static final String KEY_COMMENT_CT_TEAM = "CommentCtTeam";
    private static final String KEY_SUB_TOPIC = "SubTopic";
    private static final String KEY_PRIORITY = "EventLinePriority";
    // Dates come as UTC without a zone, e.g. "2017-05-20T18:30:00"; any fraction is ignored.
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final Collection<Block> mBlocks = new ConcurrentLinkedQueue<Block>();
    private final Collection<Score> mScores = new ConcurrentLinkedQueue<Score>();
    private String mTeam1;
    private String mTeam2;
    private Date mFinBetDate;
    private String mMatchTime;
    private String mComment;
    private String mCommentCtTeam;
    private String mSubTopic;
    private long mPriority;
    private boolean mIsChildUpdated;

    /**
     * Default constructor.
     *
     * @param obj        JSONObject source object for initializing Event object
     * @param parseChild whether the blocks and scores in "nsub" are parsed too
     */
    public Event(JSONObject obj, boolean parseChild) {
        super(obj);
        mTeam1 = obj.optString(KEY_TEAM1);
        mTeam2 = obj.optString(KEY_TEAM2);
        mFinBetDate = parseDate(obj.optString(KEY_FIN_BET_DATE));
        mMatchTime = obj.optString(KEY_MATCH_TIME);
        mComment = obj.optString(KEY_COMMENT);
        mCommentCtTeam = obj.optString(KEY_COMMENT_CT_TEAM);
        mSubTopic = obj.optString(KEY_SUB_TOPIC);
        // A missing priority gives 0.
        mPriority = obj.optLong(KEY_PRIORITY, 0);

        if (parseChild) {
            JSONArray branch = getChildren(obj);
            if (branch != null) {
                for (int i = 0; i < branch.length(); i++) {
                    addChild(branch.optJSONObject(i));
                }
            }
        }
    }

    /** Adds a block or a score, told apart by its "ttl"; unknown kinds are skipped. */
    private void addChild(JSONObject item) {
        String ttl = item.optString(KEY_TTL);
        if (TTL_BLOCK.equals(ttl)) {
            Block block = new Block(item, true);
            block.setParent(this);
            mBlocks.add(block);
        } else if (TTL_SCORE.equals(ttl)) {
            Score score = new Score(item);
            score.setParent(this);
            mScores.add(score);
        }
    }

    /**
     * Builds an event that carries only its nid, for opening an event known by nid alone.
     */
    public static Event fakeEvent(String nid) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_NID, nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Event(obj, false);
    }

    private static Date parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        synchronized (DATE_FORMAT) {
            try {
                return DATE_FORMAT.parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    public String getTeam1() {
        return mTeam1;
    }

    public String getTeam2() {
        return mTeam2;
    }

    /** Gets the time until which bets are taken, the start of the match */
    public Date getFinBetDate() {
        return mFinBetDate;
    }

    /** Gets the current match time of a live event, e.g. "45:00" */
    public String getMatchTime() {
        return mMatchTime;
    }

    public String getComment() {
        return mComment;
    }

    /** Gets which team the cyber sport comment is about: "1", "2" or empty */
    public String getCommentCtTeam() {
        return mCommentCtTeam;
    }

    public boolean hasComment() {
        return !TextUtils.isEmpty(mComment) || !TextUtils.isEmpty(mCommentCtTeam);
    }

    public String getSubTopic() {
        return mSubTopic;
    }

    /** An event with no second team, e.g. a tournament winner */
    public boolean hasSingleTeam() {
        return TextUtils.isEmpty(mTeam2);
    }

    /**
     * An event is live while any of its scores is a live one.
     */
    public boolean isLive() {
        for (Score score : mScores) {
            if (score.isLive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getPriority() {
        return mPriority;
    }

    public Collection<Block> getBlocks() {
        return mBlocks;
    }

    /** Blocks in their display order; a sorted copy, the event keeps its own order */
    public List<Block> getSortedBlocks() {
        List<Block> sortingItems = new ArrayList<>(mBlocks);
        Collections.sort(sortingItems);
        return sortingItems;
    }

    public boolean hasSpecialBlock() {
        for (Block block : mBlocks) {
            if (block.isSpecialCase()) {
                return true;
            }
        }
        return false;
    }

    public Collection<Score> getScores() {
        return mScores;
    }

    /** Gets the full-time score, or null when the event has none */
    public Score getFullTimeScore() {
        for (Score score : mScores) {
            if (score.isFulltime()) {
                return score;
            }
        }
        return null;
    }

    /** True once blocks have been merged into this event by an update */
    public boolean isChildUpdated() {
        return mIsChildUpdated;
    }

    /**
     * The children walked through the tree: the blocks, then the scores (which have no children of
     * their own). A copy; blocks and scores stay in their own collections.
     */
    @Override
    public Collection<Ttl> getChildren() {
        List<Ttl> children = new ArrayList<Ttl>(mBlocks);
        children.addAll(mScores);
        return children;
    }

    /**
     * {@inheritDoc} The event's own fields too; keys missing from obj keep their current values.
     * The entry's child object opens and closes blocks and scores.
     */
    @Override
    public void updateWithJSON(JSONObject obj) {
        super.updateWithJSON(obj);
        mTeam1 = obj.optString(KEY_TEAM1, mTeam1);
        mTeam2 = obj.optString(KEY_TEAM2, mTeam2);
        mFinBetDate = obj.has(KEY_FIN_BET_DATE) ? parseDate(obj.optString(KEY_FIN_BET_DATE)) : mFinBetDate;
        mMatchTime = obj.optString(KEY_MATCH_TIME, mMatchTime);
        mComment = obj.optString(KEY_COMMENT, mComment);
        mCommentCtTeam = obj.optString(KEY_COMMENT_CT_TEAM, mCommentCtTeam);
        mSubTopic = obj.optString(KEY_SUB_TOPIC, mSubTopic);
        mPriority = obj.optLong(KEY_PRIORITY, mPriority);

        // Deleted blocks and scores are removed before created ones are added, as in Topic.
        JSONObject item = getChild(obj);
        if (item != null) {
            List<String> deleted = getDeleted(item);
            if (deleted != null) {
                for (Ttl child : getChildren()) {
                    if (deleted.contains(child.getNid())) {
                        child.setParent(null);
                        mBlocks.remove(child);
                        mScores.remove(child);
                    }
                }
            }
            JSONArray branch = item.optJSONArray(KEY_CREATED);
            for (int j = 0; branch != null && j < branch.length(); j++) {
                addChild(branch.optJSONObject(j));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChildrenWithId(Map<Long, List<Ttl>> allItems) {
        // Attaches the blocks and scores listed under this event's id; blocks gather their groups.
        if (allItems.containsKey(mId)) {
            for (Ttl item : allItems.get(mId)) {
                if (item instanceof Block) {
                    item.setParent(this);
                    item.setChildrenWithId(allItems);
                    mBlocks.add((Block) item);
                } else if (item instanceof Score) {
                    item.setParent(this);
                    mScores.add((Score) item);
                }
            }
        }
    }

    /**
     * Merges either blocks or scores, whichever newChildren holds. Children missing from
     * newChildren are dropped unless isUpdateOnly is set; matching blocks are updated in place and
     * new ones appended. A score carries no children, so a matching score is replaced.
     */
    @Override
    public void updateChildren(Collection<? extends Ttl> newChildren, boolean isUpdateOnly) {
        if (newChildren == null || newChildren.isEmpty()) {
            return;
        }
        if (newChildren.iterator().next() instanceof Block) {
            if (!isUpdateOnly) {
                mBlocks.retainAll(newChildren);
            }
            for (Ttl newTtl : newChildren) {
                Block newChild = (Block) newTtl;
                Block oldChild = find(mBlocks, newChild);
                if (oldChild != null) {
                    oldChild.updateWithBlock(newChild);
                    if (newChild.hasChildren()) {
                        oldChild.updateChildren(newChild.getChildren(), isUpdateOnly);
                    }
                } else {
                    newChild.setParent(this);
                    mBlocks.add(newChild);
                }
            }
            mIsChildUpdated = true;
        } else {
            if (!isUpdateOnly) {
                mScores.retainAll(newChildren);
            }
            for (Ttl newTtl : newChildren) {
                Score newChild = (Score) newTtl;
                mScores.remove(newChild);
                newChild.setParent(this);
                mScores.add(newChild);
            }
        }
    }

    private static <T extends Ttl> T find(Collection<T> items, T item) {
        for (T child : items) {
            if (child.equals(item)) {
                return child;
            }
        }
        return null;
    }
}
