/*
 * Base for search result lists that flatten events into one list of rows, each group of events
 * preceded by its parent topic. setItems groups the events by grandparent and then by parent in
 * first-seen order and writes headers and events into mItems, which subclasses read when they
 * build rows. getItemViewType tells headers from event rows, and isFirstTopic lets a subclass
 * decide whether a header is the first under its grandparent.
 */
package ru.talvinex.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Topic;

public abstract class SearchBaseAdapter extends BaseAdapter {

    protected static final int TYPE_TOPIC = 0;
    protected static final int TYPE_EVENT = 1;
    protected static final int TYPE_UNDEF = -1;

    protected final List<Ttl> mItems = new ArrayList<>();
    protected boolean mIsAllSpecial;

    /**
     * Replaces all rows. Example: e1 (parent A under X), e2 (parent B under Y), e3 (parent A under
     * X) become A, e1, e3, B, e2, because LinkedHashMap keeps insertion order. Each event needs a
     * parent and a grandparent.
     */
    public void setItems(final List<? extends Ttl> aItems) {
        mItems.clear();
        //grouping events by 2 level topic
        Map<Ttl, Map<Ttl, List<Ttl>>> mapAll = new LinkedHashMap<>();
        for (Ttl event : aItems) {
            Ttl lvl2 = event.getParent().getParent();
            Ttl lvl1 = event.getParent();

            if (!mapAll.containsKey(lvl2)) {
                mapAll.put(lvl2, new LinkedHashMap<Ttl, List<Ttl>>());
            }

            if (!mapAll.get(lvl2).containsKey(lvl1)) {
                mapAll.get(lvl2).put(lvl1, new ArrayList<Ttl>());
            }

            mapAll.get(lvl2).get(lvl1).add(event);
        }

        //weld everything into single list
        for (Map.Entry<Ttl, Map<Ttl, List<Ttl>>> specEntry : mapAll.entrySet()) {
            for (Map.Entry<Ttl, List<Ttl>> entry : specEntry.getValue().entrySet()) {
                mItems.add(entry.getKey());
                mItems.addAll(entry.getValue());
            }
        }

        // mIsAllSpecial is set true while an event's blocks are special-case and false at its
        // first other block, where scanning of that event's blocks stops.
        for (Ttl item : mItems) {
            if (item instanceof Event) {
                for (Block block : ((Event) item).getBlocks()) {
                    if (block.isSpecialCase()) {
                        mIsAllSpecial = true;
                    } else {
                        mIsAllSpecial = false;
                        break;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public List<? extends Ttl> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(final int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(final int position) {
        // Any row that is not a Topic counts as an event row; a position past the end gives
        // TYPE_UNDEF.
        return position < mItems.size() ? (mItems.get(position) instanceof Topic ? TYPE_TOPIC : TYPE_EVENT) : TYPE_UNDEF;
    }

    /**
     * Walks back from aPosition to 0 and returns false on finding a Topic whose parent has the
     * same nid as aTopic's parent; an aPosition of 0 or less returns true without looking.
     */
    protected boolean isFirstTopic(final Topic aTopic, final int aPosition) {
        String nid = aTopic.getParent().getNid();
        Ttl t;
        if (aPosition > 0) {
            for (int i = aPosition; i >= 0; i--) {
                t = mItems.get(i);
                if (t instanceof Topic && t.getParent().getNid().equals(nid)) {
                    return false;
                }
            }
        }
        return true;
    }
}
