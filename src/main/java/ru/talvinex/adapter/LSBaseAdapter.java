/*
 * Builds a flat list of tournament headers and events for list screens of saved events, and binds
 * each entry. buildItems takes the events from the subclass's getEvents, removes duplicates, sorts
 * them by bet-closing date, and groups them under a header string per tournament, in order of each
 * group's first event. getView then inflates one of two row types. Event rows get their teams,
 * time, score, win odds and favourite and calendar toggles, and a click opens the event. The
 * LSGroupListAdapter methods at the end read the same list to find the header above any position.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.talvinex.LSApplication;
import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Group;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.api.model.client.line.Score;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.helper.LSCalendarHelper;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.helper.TypeImageHelper;
import ru.talvinex.tablet.TabletEventActivity;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.ui.common.view.LSOutcomeView;
import ru.talvinex.ui.event.EventFragment;
import ru.talvinex.utils.LSTimeZoneUtils;

/**
 * Base for the saved-event lists (favourites, calendar): the events sorted by date and grouped
 * under a header per tournament, each row with teams, time, win odds and the favourite and
 * calendar toggles. A row click opens the event.
 */
public abstract class LSBaseAdapter extends BaseAdapter implements LSGroupListFragment.LSGroupListAdapter {

    /**
     * Subclasses notify this when a favourite is removed from their list, as FavoriteAdapter does.
     */
    public interface Callbacks {
        void onRemoveFavorite();
    }

    /**
     * These two values must stay 0 and 1, because getViewTypeCount returns 2 and the list uses
     * view types as indexes.
     */
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_EVENT = 1;

    protected final Activity mActivity;
    /**
     * String headers, each followed by its Events.
     */
    protected final List<Object> mItems = new ArrayList<>();
    /**
     * Keyed by header string. Each value is the image of the group's first event that has a Type
     * parent, or 0 when that event has none.
     */
    private final Map<String, Integer> mHeaderImages = new HashMap<>();
    private final SimpleDateFormat mFormat;
    private final String mBackStack;
    /**
     * This may stay null, so subclasses check it before calling.
     */
    protected Callbacks mCallbacks;

    protected LSBaseAdapter(Activity activity, String backStack) {
        mActivity = activity;
        mBackStack = backStack;
        mFormat = new SimpleDateFormat(activity.getString(R.string.event_line_format), Locale.getDefault());
        // This runs inside the base constructor, before any subclass constructor body, so
        // getEvents must not depend on fields a subclass sets.
        buildItems();
    }

    /**
     * The events this list shows.
     */
    protected abstract Collection<Event> getEvents();

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void refreshList() {
        buildItems();
        notifyDataSetChanged();
    }

    private void buildItems() {
        mItems.clear();
        mHeaderImages.clear();
        // The LinkedHashSet drops duplicate events by equals and keeps the first occurrence, in
        // the order getEvents returned them.
        List<Event> events = new ArrayList<>(new LinkedHashSet<>(getEvents()));
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event e1, Event e2) {
                // An event with no date compares equal to every other event.
                if (e1.getFinBetDate() == null || e2.getFinBetDate() == null) {
                    return 0;
                }
                return e1.getFinBetDate().compareTo(e2.getFinBetDate());
            }
        });

        // Insertion order is kept, so groups appear in the order their earliest event appears in
        // the sorted list. Events sharing a header string fall into one group even if they come
        // from different tournaments.
        Map<String, List<Event>> groups = new LinkedHashMap<>();
        for (Event event : events) {
            String header = getHeader(event);
            if (!groups.containsKey(header)) {
                groups.put(header, new ArrayList<Event>());
                // Only the first event of each header sets the image, and later events of that
                // group do not change it.
                Ttl type = event.getParent(Type.class);
                mHeaderImages.put(header, type != null ? TypeImageHelper.getResourceIdByTypeName(type.getName()) : 0);
            }
            groups.get(header).add(event);
        }
        // The flat list is each header followed by its events. For example, groups A={e1,e2} and
        // B={e3} give [A, e1, e2, B, e3].
        for (Map.Entry<String, List<Event>> entry : groups.entrySet()) {
            mItems.add(entry.getKey());
            mItems.addAll(entry.getValue());
        }
    }

    private static String getHeader(Event event) {
        Ttl topic = event.getParent(Topic.class);
        Ttl type = event.getParent(Type.class);
        // Events without a Topic parent all fall under the empty header "".
        if (topic == null) {
            return "";
        }
        // A type titled "T" and a topic titled "P" give "T. P". With no type, or an empty type
        // title, the header is just "P".
        return type != null && !TextUtils.isEmpty(type.getTitle()) ? type.getTitle() + ". " + topic.getTitle() : topic.getTitle();
    }

    protected static LSEventType getEventType(Event event) {
        // Live if the event was saved as a live favourite or is live now. Everything else is Line,
        // which is the only case where the calendar toggle is shown.
        return Boolean.TRUE.equals(LSFavoritesHelper.isLiveFavorite(event)) || event.isLive() ? LSEventType.Live : LSEventType.Line;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever refreshList rebuilds the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position out of range counts as a header.
        return position < mItems.size() && mItems.get(position) instanceof Event ? TYPE_EVENT : TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_topic_header, parent, false);
            }
            // A header row is only ever reused for another header, since getItemViewType keeps the
            // two row types apart.
            String header = (String) mItems.get(position);
            ((TextView) convertView.findViewById(R.id.headerTitle)).setText(header);
            // If the image is missing, 0 is passed, so the header shows no resource image.
            Integer image = mHeaderImages.get(header);
            ((ImageView) convertView.findViewById(R.id.headerImage)).setImageResource(image != null ? image : 0);
        } else {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_event_base, parent, false);
            }
            // Event rows are recycled, so bindEvent sets every field and listener again each time
            // to overwrite the previous event's values.
            bindEvent(convertView, (Event) mItems.get(position));
        }
        return convertView;
    }

    private void bindEvent(View view, final Event event) {
        final LSEventType eventType = getEventType(event);
        ((TextView) view.findViewById(R.id.eventTeam1View)).setText(event.getTeam1());
        TextView team2View = (TextView) view.findViewById(R.id.eventTeam2View);
        team2View.setText(event.getTeam2());
        // An event with a single team hides the second team's line.
        team2View.setVisibility(event.hasSingleTeam() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.eventTimeView)).setText(
                eventType == LSEventType.Live && event.isLive() && !TextUtils.isEmpty(event.getMatchTime())
                        ? event.getMatchTime()
                        : LSTimeZoneUtils.format(mFormat, event.getFinBetDate()));
        ((TextView) view.findViewById(R.id.eventLiveView)).setText(eventType == LSEventType.Live ? mActivity.getString(R.string.live_title) : "");
        // The status view appears when the event is not live-enabled.
        view.findViewById(R.id.eventStatusView).setVisibility(event.isLiveEnabled() ? View.GONE : View.VISIBLE);

        // Without a full-time score, both score fields are cleared, so a recycled row does not
        // keep an old score.
        Score score = event.getFullTimeScore();
        ((TextView) view.findViewById(R.id.eventScoreTeam1View)).setText(score != null ? score.getScoreTeam1() : "");
        ((TextView) view.findViewById(R.id.eventScoreTeam2View)).setText(score != null ? score.getScoreTeam2() : "");

        ImageButton favoriteBtn = (ImageButton) view.findViewById(R.id.eventFavoriteBtn);
        // The button's selected state is what onFavoriteClick flips, so it has to start from the
        // stored favourite state.
        favoriteBtn.setSelected(LSFavoritesHelper.isFavorite(event));
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavoriteClick(v, event, eventType);
            }
        });

        ImageButton calendarBtn = (ImageButton) view.findViewById(R.id.eventCalendarBtn);
        // Live rows hide the calendar button, and only Line events can be added to the calendar.
        calendarBtn.setVisibility(eventType == LSEventType.Line ? View.VISIBLE : View.GONE);
        calendarBtn.setSelected(LSCalendarHelper.getInstance().isCalendarEvent(event));
        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalendarClick(v, event);
            }
        });

        bindWinOutcomes(view, event, eventType);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEvent(event, eventType);
            }
        });
    }

    /**
     * Shows the win outcomes (1, X, 2) of the first full-time block in the row's three outcome
     * views; the odds container stays invisible without them.
     */
    static void bindWinOutcomes(View view, Event event, LSEventType eventType) {
        // Index 0 is team 1, index 1 is no winner, and index 2 is team 2.
        LSOutcomeView[] outcomeViews = {
                (LSOutcomeView) view.findViewById(R.id.eventOutcome0),
                (LSOutcomeView) view.findViewById(R.id.eventOutcome1),
                (LSOutcomeView) view.findViewById(R.id.eventOutcome2)};
        for (LSOutcomeView outcomeView : outcomeViews) {
            // All three are hidden first, so a recycled row never keeps odds from another event.
            outcomeView.setVisibility(View.INVISIBLE);
        }
        Group win = null;
        Block winBlock = null;
        if (event.getBlocks() != null) {
            // Blocks are taken in their sorted order, and the first full-time block with a win
            // group that has children wins. Later blocks are not looked at.
            for (Block block : event.getSortedBlocks()) {
                if (block.isFullTime() && block.hasChildren()) {
                    for (Group group : block.getSortedChildren()) {
                        if (group.isWin() && group.hasChildren()) {
                            win = group;
                            winBlock = block;
                            break;
                        }
                    }
                }
                // This stops the outer loop once the inner loop has found a win group.
                if (win != null) {
                    break;
                }
            }
        }
        // INVISIBLE rather than GONE keeps the container's space, so rows with and without odds
        // lay out the same way.
        view.findViewById(R.id.eventRateContainer).setVisibility(win != null ? View.VISIBLE : View.INVISIBLE);
        if (win != null) {
            for (Outcome outcome : win.getSortedChildren()) {
                // An outcome that is none of the three is skipped, and its view stays invisible.
                LSOutcomeView outcomeView = outcome.isTeam1() ? outcomeViews[0]
                        : outcome.isNoWinner() ? outcomeViews[1]
                        : outcome.isTeam2() ? outcomeViews[2] : null;
                if (outcomeView != null) {
                    outcomeView.setBasketType(eventType);
                    outcomeView.setVisibility(View.VISIBLE);
                    // The block's live-enabled flag decides whether any of the three views can be
                    // used.
                    outcomeView.setEnabled(winBlock.isLiveEnabled());
                    outcomeView.setOutcome(outcome);
                }
            }
        }
    }

    /**
     * Toggles the favourite; subclasses that list favourites drop the row.
     */
    protected void onFavoriteClick(@NonNull View view, @NonNull Event event, LSEventType eventType) {
        // The view's state is flipped first, and the new state then decides between add and
        // remove.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            // The live flag decides whether the event is stored as a live favourite, which
            // getEventType later reads.
            LSFavoritesHelper.addToFavorites(event, eventType == LSEventType.Live);
        } else {
            LSFavoritesHelper.removeFromFavorites(event);
        }
    }

    /**
     * Toggles the calendar entry; subclasses that list calendar events drop the row.
     */
    protected void onCalendarClick(@NonNull View view, @NonNull Event event) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            // Adding needs the activity, but removing only needs the event.
            LSCalendarHelper.getInstance().addToCalendar(event, mActivity);
        } else {
            LSCalendarHelper.getInstance().removeFromCalendar(event);
        }
    }

    protected void openEvent(@NonNull Event event, LSEventType eventType) {
        // Uses this adapter's activity and back-stack name.
        openEvent(mActivity, event, eventType, mBackStack);
    }

    /**
     * Phone: the event screen replaces the main container; tablet: the event activity.
     */
    static void openEvent(Activity activity, @NonNull Event event, LSEventType eventType, String backStack) {
        // On a tablet the event opens in its own activity, and the back-stack name is not used.
        if (LSApplication.getInstance().isTablet()) {
            TabletEventActivity.startEventActivity(activity, event, eventType);
        } else {
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.mainContainer, EventFragment.newInstance(event, eventType, true), EventFragment.FRAGMENT_TAG)
                    .addToBackStack(backStack)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A position past the end is never a header.
     */
    @Override
    public boolean isHeaderItemViewType(int position) {
        return position < mItems.size() && getItemViewType(position) == TYPE_HEADER;
    }

    @Override
    public String getHeaderTitle(int position) {
        // Scans back from the position to the nearest header, starting from the last index when
        // the position is past the end. For example, with [A, e1, e2, B, e3], position 2 gives A
        // and position 10 gives B. With an empty list the loop never runs and the result is null.
        for (int i = Math.min(position, mItems.size() - 1); i >= 0; i--) {
            if (mItems.get(i) instanceof String) {
                return (String) mItems.get(i);
            }
        }
        return null;
    }

    @Override
    public int getHeaderImage(int position) {
        String title = getHeaderTitle(position);
        // With no header, such as on an empty list, the result is 0.
        Integer image = title != null ? mHeaderImages.get(title) : null;
        return image != null ? image : 0;
    }

    /**
     * Calls are ignored, so content visibility is left as the rows set it.
     */
    @Override
    public void setContentVisibility(@NonNull View view, int position, int visibility) {
    }
}
