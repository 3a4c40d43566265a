package ru.talvinex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.talvinex.LSAppHelper;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.fragment.LineBaseFragment;

/**
 * Base for the line lists (sports, tournaments, events). It keeps the items it was given in
 * mOriginalItems and shows in mItems only those that fall into the day range picked from
 * R.array.filter_days (the index stored under LineBaseFragment.PREF_LINE_FILTER).
 */
public abstract class LineBaseAdapter<T extends Ttl> extends ArrayAdapter<T> {

    /**
     * Position of "Все" in filter_days, also the default when nothing has been saved.
     */
    private static final int FILTER_ALL = 4;

    protected final List<T> mItems = new ArrayList<>();
    protected final List<T> mOriginalItems = new ArrayList<>();
    protected boolean mIsAllSpecial;
    protected boolean mIsAllSpecialOneOutcome;

    /**
     * End of the chosen range; null means no limit.
     */
    private Date mRangeEnd;
    private Filter mRangeFilter;

    public LineBaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource);
        if (objects != null) {
            mOriginalItems.addAll(objects);
        }
        // Posted: a subclass's filter (LineEventAdapter's) must not publish before its own fields are set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateFilterRange();
            }
        });
    }

    /**
     * Re-reads the saved filter_days position and filters the original items again. Today ends at
     * midnight, "2 дня" at the end of tomorrow, "3 дня" a day later, "Неделя" at the end of the
     * seventh day; "Все" has no limit.
     */
    public void updateFilterRange() {
        applyFilterRange();
        notifyDataSetChanged();
        getFilter().filter(null);
    }

    private void applyFilterRange() {
        int position = LSAppHelper.getPreference().getInt(LineBaseFragment.PREF_LINE_FILTER, FILTER_ALL);
        int days;
        switch (position) {
            case 0:
                days = 1;
                break;
            case 1:
                days = 2;
                break;
            case 2:
                days = 3;
                break;
            case 3:
                days = 7;
                break;
            default:
                days = 0;
                break;
        }
        if (days > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            mRangeEnd = calendar.getTime();
        } else {
            mRangeEnd = null;
        }

        mItems.clear();
        for (T item : mOriginalItems) {
            if (isFilteredItem(item)) {
                mItems.add(item);
            }
        }
    }

    /**
     * Whether a date lies inside the chosen range. A missing date is kept.
     */
    protected boolean isFilteredDate(Date date) {
        return date == null || mRangeEnd == null || date.before(mRangeEnd);
    }

    /**
     * An event is kept when its date is in range; a sport or tournament when any event under it is.
     * Items whose events are not loaded yet are kept.
     */
    protected boolean isFilteredItem(Ttl item) {
        if (item instanceof Event) {
            return isFilteredDate(((Event) item).getFinBetDate());
        }
        if (mRangeEnd == null || !item.hasChildren()) {
            return true;
        }
        for (Ttl child : item.getChildren()) {
            if (isFilteredItem(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every event has a special block, e.g. outright winners.
     */
    protected void checkIfAllSpecial(List<Event> items) {
        boolean allSpecial = items != null && !items.isEmpty();
        if (items != null) {
            for (Event event : items) {
                if (!event.hasSpecialBlock()) {
                    allSpecial = false;
                    break;
                }
            }
        }
        mIsAllSpecial = allSpecial;
    }

    /**
     * True when every special group of the events holds a single outcome.
     */
    protected void checkIfAllSpecialOneOutcome(List<Event> items) {
        boolean oneOutcome = items != null && !items.isEmpty();
        if (items != null) {
            for (Event event : items) {
                Collection<Block> blocks = event.getBlocks();
                if (blocks == null) {
                    continue;
                }
                for (Block block : blocks) {
                    if (block.isSpecialCase()) {
                        Group group = block.getSpecialGroup();
                        if (group == null || group.getChildrenCount() != 1) {
                            oneOutcome = false;
                        }
                    }
                }
            }
        }
        mIsAllSpecialOneOutcome = oneOutcome;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The range is applied in updateFilterRange, so this filter only redraws. Event lists override
     * it to build their day headers.
     */
    @Override
    @NonNull
    public Filter getFilter() {
        if (mRangeFilter == null) {
            mRangeFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }
            };
        }
        return mRangeFilter;
    }
}
