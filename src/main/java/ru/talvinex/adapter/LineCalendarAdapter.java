/*
 * Lists the events held by LSCalendarHelper through the LSBaseAdapter hooks; the calendar button
 * removes an event from the calendar and then reloads the list.
 */
package ru.talvinex.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Collection;

import ru.talvinex.api.model.client.line.Event;
import ru.talvinex.helper.LSCalendarHelper;

/**
 * Events added to the calendar. Removing one from the calendar drops its row.
 */
public final class LineCalendarAdapter extends LSBaseAdapter {

    public LineCalendarAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    protected Collection<Event> getEvents() {
        return LSCalendarHelper.getInstance().getCalendarItems();
    }

    @Override
    protected void onCalendarClick(@NonNull View view, @NonNull Event event) {
        LSCalendarHelper.getInstance().removeFromCalendar(event);
        // Runs after removeFromCalendar, so the calendar items it reads already lack the removed
        // event.
        refreshList();
    }
}
