/*
 * Renders search results from mItems: a Topic becomes a header with the sport and tournament title
 * and sport icon, and any other item is cast to Event and shown as an event row. The event type
 * chosen at construction picks the time format, whether match time is shown and how favourites are
 * stored. The LSGroupListAdapter methods give a grouping list the nearest header above any
 * position.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.talvinex.R;
import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.api.model.client.line.Topic;
import ru.talvinex.api.model.client.line.Type;
import ru.talvinex.helper.LSEventType;
import ru.talvinex.helper.LSFavoritesHelper;
import ru.talvinex.helper.TypeImageHelper;
import ru.talvinex.ui.common.view.LSGroupListFragment;
import ru.talvinex.utils.LSTimeZoneUtils;

/**
 * Live or pre-match search results: a header per tournament, then its events with teams, time,
 * win odds and the favourite toggle. A click opens the event.
 */
public class SearchAdapter extends SearchBaseAdapter implements LSGroupListFragment.LSGroupListAdapter {

    private final Activity mActivity;
    private final LSEventType mEventType;
    private final SimpleDateFormat mFormat;

    public SearchAdapter(Activity activity, LSEventType eventType) {
        mActivity = activity;
        mEventType = eventType;
        // The pattern is chosen once here; it is used only when a row does not show a live match
        // time.
        mFormat = new SimpleDateFormat(activity.getString(eventType == LSEventType.Live
                ? R.string.event_live_format : R.string.event_line_format), Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Ttl item = mItems.get(position);
        if (item instanceof Topic) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_topic_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.headerTitle)).setText(getTitle((Topic) item));
            ((ImageView) convertView.findViewById(R.id.headerImage)).setImageResource(getImage(item));
        } else {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_event_base, parent, false);
            }
            // Every non-Topic item is taken to be an Event; any other item in mItems would throw a
            // ClassCastException.
            final Event event = (Event) item;
            ((TextView) convertView.findViewById(R.id.eventTeam1View)).setText(event.getTeam1());
            TextView team2View = (TextView) convertView.findViewById(R.id.eventTeam2View);
            team2View.setText(event.getTeam2());
            // Set in both directions, because a recycled row may have been hidden for a
            // single-team event.
            team2View.setVisibility(event.hasSingleTeam() ? View.GONE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.eventTimeView)).setText(
                    mEventType == LSEventType.Live && event.isLive() && !TextUtils.isEmpty(event.getMatchTime())
                            ? event.getMatchTime()
                            : LSTimeZoneUtils.format(mFormat, event.getFinBetDate()));
            // The status view is shown when betting on the event is not live-enabled.
            convertView.findViewById(R.id.eventStatusView).setVisibility(event.isLiveEnabled() ? View.GONE : View.VISIBLE);
            // Search rows never offer the calendar button.
            convertView.findViewById(R.id.eventCalendarBtn).setVisibility(View.GONE);

            ImageButton favoriteBtn = (ImageButton) convertView.findViewById(R.id.eventFavoriteBtn);
            favoriteBtn.setSelected(LSFavoritesHelper.isFavorite(event));
            favoriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new selected state is set first and then chooses between adding and
                    // removing; a Live adapter adds the event as a live favourite.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        LSFavoritesHelper.addToFavorites(event, mEventType == LSEventType.Live);
                    } else {
                        LSFavoritesHelper.removeFromFavorites(event);
                    }
                }
            });

            LSBaseAdapter.bindWinOutcomes(convertView, event, mEventType);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LSBaseAdapter.openEvent(mActivity, event, mEventType, null);
                }
            });
        }
        return convertView;
    }

    private static String getTitle(Topic topic) {
        Ttl type = topic.getParent();
        // With a parent titled Football and a topic Premier League this gives "Football. Premier
        // League"; without a parent title only the topic title is used.
        return type != null && !TextUtils.isEmpty(type.getTitle()) ? type.getTitle() + ". " + topic.getTitle() : topic.getTitle();
    }

    private static int getImage(Ttl item) {
        // Looks up the Type ancestor; without one the result is 0, which leaves the header without
        // an image.
        Ttl type = item.getParent(Type.class);
        return type != null ? TypeImageHelper.getResourceIdByTypeName(type.getName()) : 0;
    }

    @Override
    public boolean isHeaderItemViewType(int position) {
        return getItemViewType(position) == TYPE_TOPIC;
    }

    @Override
    public String getHeaderTitle(int position) {
        // Walks back from the position, clamped to the last index, to the nearest Topic; with
        // [Topic A, Event, Event], position 2 gives A's title. Returns null when no Topic comes
        // before it, including on an empty list.
        for (int i = Math.min(position, mItems.size() - 1); i >= 0; i--) {
            if (mItems.get(i) instanceof Topic) {
                return getTitle((Topic) mItems.get(i));
            }
        }
        return null;
    }

    @Override
    public int getHeaderImage(int position) {
        // Positions past the end give 0; an event position finds its sport's icon through getImage
        // as well.
        return position < mItems.size() ? getImage(mItems.get(position)) : 0;
    }

    @Override
    public void setContentVisibility(@NonNull View view, int position, int visibility) {
    }
}
